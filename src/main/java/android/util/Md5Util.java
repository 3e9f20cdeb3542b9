/*
 * Computes MD5 digests as hex strings, either of a string's bytes or of everything read from a
 * stream, using bytes2Hex on the 16 digest bytes.
 */
package android.util;

import com.valvirex.util.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    static final String TAG = "Md5Util";

    public static String getMD5(String val) {
        byte[] bs = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            md.update(val.getBytes());
            bs = md.digest();
            val = Strings.bytes2Hex(bs, true);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "NoSuchAlgorithmException: MD5");
        }
        // If MD5 is unavailable, val still holds the input, so the caller gets its own string back
        // rather than a hash.
        return val;
    }

    public static String md5InputStream(InputStream is) {
        String result = null;
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "NoSuchAlgorithmException: MD5");
            return result;
        }
        byte[] buffer = new byte[1024];
        int len;
        try {
            // Reads in 1024-byte chunks until the end of the stream; the stream is not closed
            // here, and any read error returns null.
            while ((len = is.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot read input steam");
            return result;
        }
        byte[] bs = digest.digest();
        result = Strings.bytes2Hex(bs, true);
        return result;
    }
}
