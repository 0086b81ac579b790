// Shared by the SDK stand-ins (the IM and push clients): the JSON POST to the backend replacement,
// whose base URL is the system property "college.server".
package college.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking JSON calls; run them off the main thread.
 */
public final class BackendLink {

    private BackendLink() {
    }

    public static JSONObject post(String path, JSONObject body) throws IOException {
        String base = System.getProperty("college.server", "http://127.0.0.1:18080");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + code + " from " + path);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream input = in) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = input.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
            }
            JSONObject reply;
            try {
                reply = JSON.parseObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            } catch (JSONException e) {
                throw new IOException("not JSON from " + path, e);
            }
            if (reply == null) {
                throw new IOException("empty reply from " + path);
            }
            return reply;
        } finally {
            connection.disconnect();
        }
    }
}
