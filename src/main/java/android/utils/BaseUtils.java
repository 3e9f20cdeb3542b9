/*
 * Static helpers for null-tolerant strings, lenient number and boolean parsing with
 * caller-supplied fallbacks, Base64 and URL coding in UTF-8, duration text and lowercase hex
 * encoding. The methods keep no mutable state and do not depend on each other's call order. They
 * share only the UTF8 charset name and the hex digit table, and isEmpty builds on maskNull so that
 * null and "" are treated alike.
 */
package android.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class BaseUtils {
    public static final String UTF8 = "UTF-8";

    
    public static String maskNull(String str) {
        return str == null ? "" : str;
    }
    public static boolean isEmpty(String src) {
        // Both null and "" count as empty, but whitespace-only text such as " " does not.
        return "".equals(maskNull(src));
    }
    public static boolean isNotEmpty(String src) {
        return !isEmpty(src);
    }

    /**
     * Base64-decodes with the default flags, then reads the bytes as UTF-8. Any failure, such as
     * malformed input, is swallowed and returns nullV, as does a null str.
     */
    public static String decode(String str, String nullV) {
        if (str != null) {
            try {
                byte[] bytes = Base64.decode(str, Base64.DEFAULT);
                String rz = new String(bytes, UTF8);
                return maskNull(rz);
            } catch (Exception e) {
            }
        }
        return nullV;
    }
    /**
     * The object's toString text is trimmed before parsing, so " 42 " gives 42. Non-numeric or
     * out-of-range text makes parseInt throw NumberFormatException, a RuntimeException, and nullV
     * is returned instead.
     */
    public static final int toInt(Object str, int nullV) {
        if (str != null) {
            try {
                return Integer.parseInt(str.toString().trim());
            } catch (RuntimeException e) {
            }
        }
        return nullV;
    }
    public static final long toLong(Object str, long nullV) {
        if (str != null) {
            try {
                return Long.parseLong(str.toString().trim());
            } catch (RuntimeException e) {
            }
        }
        return nullV;
    }
    public static final double toDouble(Object str, double nullV) {
        if (str != null) {
            try {
                return Double.parseDouble(str.toString().trim());
            } catch (RuntimeException e) {
            }
        }
        return nullV;
    }
    public static final String toStr(Object str, String nullV) {
        if (str != null) {
            try {
                return str.toString().trim();
            } catch (RuntimeException e) {
            }
        }
        return nullV;
    }
    public static boolean getBoolean(int c) {
        // Any positive value is true; zero and negatives are false.
        return c > 0;
    }
    public static boolean getBoolean(String c) {
        // Boolean.parseBoolean ignores case and accepts only "true", so "TRUE" gives true and
        // "yes" gives false.
        return c == null ? false : Boolean.parseBoolean(c);
    }
    public static boolean getBoolean(String c,boolean defaultV) {
        return c != null ? Boolean.parseBoolean(c) : defaultV;
    }


    public static String escapeNull(String str, String defValue) {
        return str != null ? str : defValue;
    }



    public static String escapeNull(String str) {
        return str == null ? "" : str;
    }

    public static String escapeNull(Object obj) {
        return obj == null ? "" : String.valueOf(obj);
    }

    /**
     * Takes milliseconds. 3,725,000 gives 3725 seconds, 62 minutes and 1 hour with 5 seconds left;
     * because an hour is present, minutes wrap to 2, giving "01:02:05". Without hours, minutes are
     * not wrapped, so 125,000 gives "02:05".
     */
    public static String formatDuration(long duration) {
        int integerDuration = Long.valueOf(duration).intValue();
        int ms = integerDuration / 1000;
        int min = ms / 60;
        int hour = min / 60;
        int s = ms % 60;
        StringBuffer sb = new StringBuffer();
        if (hour > 0) {
            sb.append(hour < 10 ? "0" + hour : hour);
            sb.append(":");
            min = min % 60;
        }
        sb.append(min < 10 ? "0" + min : min);
        sb.append(":");
        sb.append(s < 10 ? "0" + s : s);
        return sb.toString();
    }

    public static boolean matchLetter(String c) {
        String reg = "";
        return !(c == null || c.isEmpty()) && c.matches(reg);
    }
    /**
     * URLEncoder applies form encoding, so a space becomes '+'. defValue is returned only if the
     * UTF-8 charset name is rejected.
     */
    public static String encodeURL(String cs,String defValue) {
        try {
            return URLEncoder.encode(cs, UTF8);
        } catch (UnsupportedEncodingException e) {
            
        }
        return defValue;
    }
    
    /**
     * URLDecoder turns '+' back into a space. A malformed percent escape throws
     * IllegalArgumentException, which this catch does not handle.
     */
    public static String dencodeURL(String cs,String defValue) {
        try {
            return URLDecoder.decode(cs, UTF8);
        } catch (UnsupportedEncodingException e) {
            
        }
        return defValue;
    }

    private final static char[] DIGITS_LOWER =   
        {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };  
    /**
     * Each byte becomes two characters, high nibble first, so the output is exactly twice the
     * input length. Masking with 0xF0 before the unsigned shift keeps a negative byte's sign bits
     * out of the index, so (byte) 0xAB gives 'a' then 'b'.
     */
    private static char[] encodeHex(byte[] data, char[] toDigits) {  
        int l = data.length;  
        char[] out = new char[l << 1];  
        for (int i = 0, j = 0; i < l; i++) {  
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];  
            out[j++] = toDigits[0x0F & data[i]];  
        }  
        return out;  
    } 
    /**
     * Lowercase hex text of the whole array; for example, {1, -1} gives "01ff".
     */
    public static String encodeHexString(byte[] data) {  
        return new String(encodeHex(data, DIGITS_LOWER));  
    }  
    

}
