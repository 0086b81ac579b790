// Part of the backend replacement (stubs/server), which stands in for the app's backend on this
// machine; see stubs/server/README.md.
package college.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** HTTP helpers of the backend replacement: bodies, JSON and text replies, forms, multipart, files. */
final class Http {

    private Http() {
    }

    /** One part of a multipart/form-data body. */
    static final class Part {
        /**
         * The form field's name, taken from the part's Content-Disposition header.
         */
        final String name;
        /**
         * Null when the part's headers carry no filename attribute, which is how file parts are
         * told from plain fields.
         */
        final String filename;
        final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }

        /**
         * Decodes the part's bytes as UTF-8, for plain form fields.
         */
        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /**
     * Reads the whole request body into memory and closes the request stream. The loop stops when
     * read returns 0 or -1, so an empty body gives an empty array.
     */
    static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * With circular-reference detection off, fastjson writes an object that appears twice in full
     * each time, instead of as a "$ref" pointer.
     */
    static String toJson(Object o) {
        return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
    }

    static void json(HttpExchange ex, int code, Object body) throws IOException {
        // Every JSON reply carries a fresh request id: a random UUID with its dashes removed, so
        // 32 hex characters.
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        send(ex, code, toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    static void text(HttpExchange ex, int code, String text, String type) throws IOException {
        send(ex, code, text.getBytes(StandardCharsets.UTF_8), type);
    }

    static void send(HttpExchange ex, int code, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        // A length of -1 tells HttpServer there is no body. It is used for HEAD and for empty
        // data, because 0 would mean a chunked body of unknown length.
        ex.sendResponseHeaders(code, head ? -1 : (data.length == 0 ? -1 : data.length));
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
        // Closing the exchange ends the reply, so no handler may write to the exchange after
        // calling send.
        ex.close();
    }

    /**
     * Parses an application/x-www-form-urlencoded body into an ordered map. A pair without '='
     * gets the value "", and a repeated key keeps its last value: "a=1&b&a=2" gives {a=2, b=""}.
     */
    static Map<String, String> form(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) {
            return map;
        }
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            // URLDecoder turns '+' into a space and decodes %XX escapes as UTF-8.
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    /**
     * Accepts the boundary quoted or bare, and stops at a quote or a semicolon.
     */
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    /**
     * The \b keeps this from matching the "name=" inside "filename=", because no word boundary
     * falls between 'e' and 'n'.
     */
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    /** Parts of a multipart/form-data body. */
    static List<Part> multipart(String contentType, byte[] body) {
        // A content type without a boundary gives an empty list. Parts whose headers have no name
        // are dropped.
        List<Part> parts = new ArrayList<>();
        Matcher b = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (!b.find()) {
            return parts;
        }
        byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            // A delimiter followed by "--" is the closing one, so parsing ends there.
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            // A truncated body ends the loop, so the parts already read are kept and the
            // unfinished one is lost.
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            // Trace for "--X\r\nContent-Disposition: form-data; name=\"k\"\r\n\r\nv\r\n--X--": the
            // data runs from after the blank line to two bytes before the next "--X", giving "v".
            // If the header end falls past the next delimiter, the size below clamps to 0.
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            Matcher n = NAME.matcher(headers);
            Matcher f = FILENAME.matcher(headers);
            if (n.find()) {
                parts.add(new Part(n.group(1), f.find() ? f.group(1) : null, data));
            }
            pos = next;
        }
        return parts;
    }

    /**
     * Plain byte-by-byte search. A negative from starts at 0, and a pattern longer than the
     * remaining data gives -1.
     */
    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Sends a file (content type from {@code name}), honouring a single "Range: bytes=a-b" request. */
    static void file(HttpExchange ex, Path path, String name) throws IOException {
        // File.length is 0 for a missing file, which leads to an empty reply below.
        long length = path.toFile().length();
        long from = 0;
        long to = length - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        // Only a single range is served. A list with a comma, or a header not starting with
        // "bytes=", gets the whole file with status 200.
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] r = range.substring(6).split("-", 2);
            try {
                if (r[0].isEmpty()) {
                    // On a 1000-byte file, "bytes=-300" gives 700-999 and "bytes=100-" gives
                    // 100-999. "bytes=100-5000" is clamped to 100-999.
                    from = Math.max(0, length - Long.parseLong(r[1]));
                } else {
                    from = Long.parseLong(r[0]);
                    if (r.length > 1 && !r[1].isEmpty()) {
                        to = Math.min(to, Long.parseLong(r[1]));
                    }
                }
                // Covers a reversed range or a start at or past the end. The reply is 416 with the
                // total size and no body.
                if (from > to || from >= length) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                    send(ex, 416, new byte[0], "text/plain");
                    return;
                }
                code = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
            } catch (NumberFormatException e) {
                // A number that does not parse falls back to the whole file. status stays 200
                // because 206 is only set after both parses succeed.
                from = 0;
                to = length - 1;
            }
        }
        // An empty file gives to = -1 and a count of 0, so the reply is sent without a body.
        long count = Math.max(0, to - from + 1);
        ex.getResponseHeaders().set("Content-Type", contentType(name));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || count == 0 ? -1 : count);
        if (!head && count > 0) {
            try (RandomAccessFile in = new RandomAccessFile(path.toFile(), "r"); OutputStream out = ex.getResponseBody()) {
                in.seek(from);
                byte[] buf = new byte[16384];
                long left = count;
                while (left > 0) {
                    int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                    // Stops early if the file turns out shorter than its length said, so the body
                    // can be shorter than the Content-Length sent.
                    if (n < 0) {
                        break;
                    }
                    out.write(buf, 0, n);
                    left -= n;
                }
            }
        }
        ex.close();
    }

    static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        // The extension is what follows the last dot, lowercased, so "CLIP.MP4" gives video/mp4. A
        // name without a dot gets application/octet-stream.
        String ext = n.contains(".") ? n.substring(n.lastIndexOf('.') + 1) : "";
        switch (ext) {
            case "png": return "image/png";
            case "jpg":
            case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "m4a":
            case "aac": return "audio/mp4";
            case "mp3": return "audio/mpeg";
            case "amr": return "audio/amr";
            case "wav": return "audio/wav";
            case "mp4": return "video/mp4";
            case "m3u8": return "application/vnd.apple.mpegurl";
            case "apk": return "application/vnd.android.package-archive";
            case "html": return "text/html; charset=utf-8";
            case "json": return "application/json; charset=utf-8";
            case "txt": return "text/plain; charset=utf-8";
            default: return "application/octet-stream";
        }
    }
}
