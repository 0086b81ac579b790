/*
 * Holds the shared OkHttp client and the values that every request header needs: operator id,
 * source, channel and a per-second signature. init stores the operator and source, and AbstractSao
 * reads them through the getters on each request. The signature is the shared key joined with the
 * current second by "_". That text is RSA-encrypted with the embedded public key and then
 * Base64-encoded.
 */
package com.norvatec.college.sal.blink;

import com.norvatec.college.sal.commom.utils.Base64Utils;
import com.norvatec.college.sal.commom.utils.RSAUtils;
import com.norvatec.college.utils.LogUtils;

import java.security.PublicKey;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class NetThorHelper {

    private static NetThorHelper mController;
    private OkHttpClient client;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final String version = "3.0";

    private static final String BEGIN_RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCc5bt++VqLvtfIbr/c9Ck4gbuT\r"
            + "r7cg+aGvDzsMuvE6lMbJy6kUaRHWVQdlcsi+vFSl4adsw+/sF4EVG5qbb8OPKPdv\r"
            + "MELI8KdUgGN1wY7hbrmk8PyNVrQVmxsiR8sWR116nWNFqGkoJE1AuYpGw4+1NyyH\r"
            + "EfgSjM4eGt7pvypghwIDAQAB\r";
    public static final String KEY = "YOUR_SIGNATURE_KEY";
    private Long optId;
    private String source;

    public static NetThorHelper getInstance() {
        if (mController == null) {
            mController = new NetThorHelper();
        }
        return mController;
    }

    private NetThorHelper() {
        client = getClient();
    }


    public void init(Long optId, String source) {
        this.optId = optId;
        this.source = source;
    }

    public OkHttpClient getClient() {
        // Connect, read and write timeouts are ten seconds each. OkHttp does not silently retry a
        // failed connection.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false)
                    .build();
        }
        return client;
    }


    public void cancelAllRequests() {
        // Cancels queued and running calls on the shared client, which every AbstractSao also
        // sends through.
        client.dispatcher().cancelAll();
    }

    public String getChannel() {
        return "APP";
    }

    public String getSource() {
        return source;
    }

    // 获取对应时间戳的token，每秒钟获取token都是唯一的
    public String getToken() {
        // While the millisecond clock has 13 digits, keeping the first 10 equals dividing by 1000.
        // This gives whole seconds, so calls within the same second sign the same text.
        String second = String.valueOf(System.currentTimeMillis()).substring(0, 10);

        String token = null;
        try {
            token = encodeRsa(String.format("%s_%s", KEY, second));
        } catch (Exception e) {
            LogUtils.e(e.getMessage(), e);
        }
        // Returns null if loading the key or encrypting fails; the error is only logged.
        return token;
    }

    public Long getOptId() {
        return optId;
    }

    private String encodeRsa(String srcToken) throws Exception {
        PublicKey publicKey = RSAUtils.loadPublicKey(BEGIN_RSA_PUBLIC_KEY);
        byte[] encryptByte = RSAUtils.encryptData(srcToken.getBytes(), publicKey);

        return Base64Utils.encode(encryptByte);
    }
}
