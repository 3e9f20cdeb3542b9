package com.valvirex.sdk.signing;

import android.log.L;
import android.util.Log;

import com.valvirex.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.internal.Util;

import okio.ByteString;

/**
 * Signs requests sent to the cloud REST API.
 * <p/>
 * A "string to sign" is constructed from the request, and an HMAC SHA-256 hash of it is calculated
 * using the application key. The result is base64-encoded (see {@link Base64}) and URL-encoded.
 * <p/>
 * <pre>
 *  HttpMethod + "\n" +   -- Each string is followed by a newline character "\n";
 *  URI + "\n" +  -- The path relative to the API base url, without parameters.
 *  sorted, URL-encoded query parameters joined by "&" + "\n" +
 *  base64 of the SHA-256 hash of the first 100 bytes of the body
 * </pre>
 */
public class RequestSigner {
    private static boolean devMode = true;

    public static void setDevMode(boolean devMode) {
        RequestSigner.devMode = devMode;
    }

    /**
     * Evaluated once per instance from the static flag, so setDevMode only affects signers created
     * after the call.
     */
    private String baseUrl = devMode ? "https://staging.meetings.example/api/rest/external/v3/" :  "https://main.meetings.example/api/rest/external/v3/";
    private String tag = RequestSigner.class.getSimpleName();
    /**
     * Each section ends with a newline except the body hash, which ends the string.
     */
    protected String buildStringToSign(String url, Map<String, String> queryParams , String jsonBodyString, String httpMethod) throws Exception {
        StringBuffer buffer = new StringBuffer(httpMethod);

        buffer.append("\n");

        //URI section, relative to baseUrl
        buffer.append(url.substring(baseUrl.length()));
        buffer.append("\n");

        List<String> keys = new ArrayList<>(queryParams.keySet());
        // Keys are sorted so the signed order is fixed whatever the HashMap iteration order is.
        Collections.sort(keys);
        for(String key: keys) {
            buffer.append(key);
            buffer.append("=");
            try {
                // Only values are URL-encoded; keys go in as they are.
                buffer.append(URLEncoder.encode(queryParams.get(key), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
            buffer.append("&");
        }
        // Removes the trailing "&". With no query parameters this deletes the newline after the
        // URI instead, so the URI and parameter sections merge.
        buffer.deleteCharAt(buffer.length()-1);
        buffer.append("\n");

        //body section
        String jsonHash = "";
        byte[] bodyBytes = jsonBodyString.getBytes("utf-8");
        // An empty body still contributes the hash of zero bytes, so the last section is never
        // empty.
        if(bodyBytes.length == 0) {
            jsonHash = Util.sha256(ByteString.decodeHex("")).base64();
        } else {
            //only the first 100 bytes of the body are used for signing.
            if (bodyBytes.length > 100) {
                // A 250-byte body is hashed as its first 100 bytes only; later bytes do not change
                // the signature.
                bodyBytes = Arrays.copyOf(bodyBytes, 100);
            }
            Log.i(tag , "body is "+Util.sha256(ByteString.of(bodyBytes)).base64());
            jsonHash = Util.sha256(ByteString.of(bodyBytes)).base64();
        }
        buffer.append(jsonHash);

        return buffer.toString();
    }

    /**
     * Compute RFC 2104-compliant HMAC signature.
     *
     * @param data
     *            The data to be signed.
     * @param key
     *            The signing key.
     * @return The HMAC value as a base64 encoded {@code String} .
     */
    private String hmacSha256(String data, String key) throws SignatureException {

        String result;
        try {

            // get an hmac_sha256 key from the raw key bytes
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes("UTF8"), "HmacSHA256");

            // get an hmac_sha256 Mac instance and initialize with the signing key
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);

            // compute the hmac on input data bytes
            byte[] rawHmac = mac.doFinal(data.getBytes("UTF8"));

            // base64-encode the hmac
            result = new String(Base64.encode(rawHmac, 2), "UTF8");

        } catch (Exception e) {
            // Every failure, including a bad algorithm or encoding, is reported as
            // SignatureException.
            throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
        }
        return result;
    }

    /**
     * Generates the URL-encoded signature for the given url, body and http method.
     * Returns null when the signature can't be built.
     */
    public String signUrl(String json, String httpMethod, String appKey, String fullPath) {
        String result = null;
        try {

            // extract query parameters from url as a map
            Map<String, String> queryParams = new HashMap<>();
            // fullPath needs a "?"; with none, argumentPosition is -1, the substring below throws,
            // and null is returned.
            int argumentPosition = fullPath.indexOf("?");
            String urlUrl = fullPath.substring(argumentPosition+1);
            String[] pairs = urlUrl.split("&");
            for (String pair : pairs) {
                String[] keyValue = pair.split("=", 2);
                // Each pair must contain "=", otherwise keyValue[1] throws
                // and signing fails. A repeated key keeps only its last value.
                queryParams.put(keyValue[0], keyValue[1]);
            }

            // The path before "?" must begin with the same baseUrl the signer was built with.
            String stringToSign = buildStringToSign(fullPath.substring(0, argumentPosition), queryParams, json, httpMethod);
            L.i(tag, stringToSign);
            String sign = hmacSha256(stringToSign, appKey);
            Log.i(tag, sign);
            // A base64 "+" turned into a space on the way is restored before URL-encoding.
            String replace = sign.replace(" ", "+");
            Log.i(tag, "after replace signature = "+ replace);
            result = URLEncoder.encode(replace, "utf-8");

        } catch(Exception e) {
            L.e(tag, e.toString());
        }

        return result;
    }
}
