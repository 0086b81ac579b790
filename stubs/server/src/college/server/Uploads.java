// Part of the backend replacement (stubs/server), which stands in for the app's backend on this
// machine; see stubs/server/README.md.
package college.server;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Qiniu storage the app uploads to with the real Qiniu Android SDK: upload tokens
 * in Qiniu's form (access key, signature, Base64 put policy with scope and deadline), the SDK's form
 * upload (multipart at "/": token, key, file, crc32, x: fields) and its resumable upload (mkblk, bput,
 * mkfile with "Authorization: UpToken ..."), Qiniu's etag as the hash, and the stored files by key.
 */
final class Uploads {

    /** One answer: HTTP status and JSON body. */
    static final class Reply {
        final int code;
        final JSONObject body;

        Reply(int code, JSONObject body) {
            this.code = code;
            this.body = body;
        }
    }

    private static final String ACCESS_KEY = "college";
    private static final byte[] SECRET = "college-stand-in-upload-secret".getBytes(StandardCharsets.UTF_8);
    private static final String BUCKET = "college";
    private static final int BLOCK = 4 * 1024 * 1024;

    private final Path dir;
    private final String baseUrl;
    private final Map<String, Path> files = new HashMap<>();
    private final Map<String, ByteArrayOutputStream> blocks = new HashMap<>();
    private long blockSeq;

    Uploads(Path dir, String baseUrl) {
        this.dir = dir;
        this.baseUrl = baseUrl;
    }

    /** A token good for an hour. */
    String token() {
        JSONObject policy = new JSONObject(true);
        policy.put("scope", BUCKET);
        policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = b64(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + b64(hmac(encoded)) + ":" + encoded;
    }

    boolean tokenOk(String token) {
        if (token == null) {
            return false;
        }
        String[] parts = token.trim().split(":");
        if (parts.length != 3 || !ACCESS_KEY.equals(parts[0]) || !b64(hmac(parts[2])).equals(parts[1])) {
            return false;
        }
        try {
            JSONObject policy = JSONObject.parseObject(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8));
            return policy.getLongValue("deadline") * 1000 > System.currentTimeMillis();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The form upload: multipart fields token, key (optional), file, crc32 (optional). */
    Reply form(List<Http.Part> parts) throws IOException {
        String token = null;
        String key = null;
        String crc = null;
        byte[] data = null;
        for (Http.Part p : parts) {
            switch (p.name) {
                case "token": token = p.text(); break;
                case "key": key = p.text(); break;
                case "crc32": crc = p.text(); break;
                case "file": data = p.data; break;
                default: break;
            }
        }
        if (!tokenOk(token)) {
            return error(401, "bad token");
        }
        if (data == null) {
            return error(400, "file is missing");
        }
        if (crc != null && !crc.isEmpty()) {
            CRC32 c = new CRC32();
            c.update(data);
            if (Long.parseLong(crc.trim()) != c.getValue()) {
                return error(406, "crc32 not match");
            }
        }
        return stored(key, data);
    }

    /** mkblk: a new block holding its first chunk. */
    synchronized Reply mkblk(String auth, long blockSize, byte[] chunk) {
        if (!tokenOk(upToken(auth))) {
            return error(401, "bad token");
        }
        if (blockSize <= 0 || blockSize > BLOCK || chunk.length > blockSize) {
            return error(400, "bad block size");
        }
        String ctx = "blk" + (++blockSeq) + "x" + Long.toHexString(System.nanoTime());
        ByteArrayOutputStream block = new ByteArrayOutputStream();
        block.write(chunk, 0, chunk.length);
        blocks.put(ctx, block);
        return chunkReply(ctx, chunk, block.size());
    }

    /** bput: the next chunk of a block at the given offset. */
    synchronized Reply bput(String auth, String ctx, long offset, byte[] chunk) {
        if (!tokenOk(upToken(auth))) {
            return error(401, "bad token");
        }
        ByteArrayOutputStream block = blocks.get(ctx);
        if (block == null) {
            return error(701, "unknown context");
        }
        if (offset != block.size()) {
            return error(701, "offset mismatch");
        }
        block.write(chunk, 0, chunk.length);
        return chunkReply(ctx, chunk, block.size());
    }

    /** mkfile: joins the listed blocks; path rest after the size: /mimeType/b64, /fname/b64, /key/b64, /x:name/b64. */
    Reply mkfile(String auth, long size, String rest, byte[] body) throws IOException {
        if (!tokenOk(upToken(auth))) {
            return error(401, "bad token");
        }
        String key = null;
        String[] seg = rest.split("/");
        // Only the key segment is read; the mimeType, fname and x: segments are skipped. Qiniu
        // keeps the given mimeType with the stored file.
        for (int i = 1; i + 1 < seg.length; i += 2) {
            if ("key".equals(seg[i])) {
                key = new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8);
            }
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        synchronized (this) {
            for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                ByteArrayOutputStream block = blocks.remove(ctx.trim());
                if (block == null) {
                    return error(701, "unknown context " + ctx);
                }
                block.writeTo(all);
            }
        }
        if (all.size() != size) {
            return error(400, "size mismatch");
        }
        return stored(key, all.toByteArray());
    }

    /** An uploaded file by key, or null. */
    synchronized Path file(String key) {
        return files.get(key);
    }

    private Reply stored(String key, byte[] data) throws IOException {
        String hash = etag(data);
        String k = key == null || key.isEmpty() ? hash : key;
        Path p = dir.resolve(PayDesk.hex(k.getBytes(StandardCharsets.UTF_8)));
        Files.write(p, data);
        synchronized (this) {
            // A key that is already stored is silently replaced here. Qiniu, given a token whose
            // scope names only the bucket, refuses to overwrite an existing key that holds
            // different content.
            files.put(k, p);
        }
        JSONObject r = new JSONObject(true);
        r.put("key", k);
        r.put("hash", hash);
        return new Reply(200, r);
    }

    private Reply chunkReply(String ctx, byte[] chunk, int offset) {
        CRC32 c = new CRC32();
        c.update(chunk);
        JSONObject r = new JSONObject(true);
        r.put("ctx", ctx);
        r.put("checksum", b64(sha1(chunk)));
        r.put("crc32", c.getValue());
        r.put("offset", offset);
        r.put("host", baseUrl);
        // The expiry time is only reported. Blocks left in the map never expire here, and mkfile
        // still accepts them after this time, whereas Qiniu rejects a context once it has expired.
        r.put("expired_at", System.currentTimeMillis() / 1000 + 86400);
        return new Reply(200, r);
    }

    private static String upToken(String auth) {
        return auth != null && auth.startsWith("UpToken ") ? auth.substring("UpToken ".length()) : null;
    }

    private static Reply error(int code, String message) {
        JSONObject r = new JSONObject();
        r.put("error", message);
        return new Reply(code, r);
    }

    /** Qiniu's etag: SHA-1 of the data (0x16 prefix), or of the 4 MB blocks' SHA-1s (0x96 prefix). */
    static String etag(byte[] data) {
        byte[] out;
        if (data.length <= BLOCK) {
            byte[] h = sha1(data);
            out = new byte[h.length + 1];
            out[0] = 0x16;
            System.arraycopy(h, 0, out, 1, h.length);
        } else {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (int off = 0; off < data.length; off += BLOCK) {
                byte[] part = java.util.Arrays.copyOfRange(data, off, Math.min(data.length, off + BLOCK));
                all.write(sha1(part), 0, 20);
            }
            byte[] h = sha1(all.toByteArray());
            out = new byte[h.length + 1];
            out[0] = (byte) 0x96;
            System.arraycopy(h, 0, out, 1, h.length);
        }
        return Base64.getUrlEncoder().encodeToString(out);
    }

    private static byte[] sha1(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }
}
