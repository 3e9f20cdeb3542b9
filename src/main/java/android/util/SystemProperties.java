/*
 * Reads Android system properties by calling android.os.SystemProperties.get through reflection,
 * returning null when the class or method cannot be reached or the call fails. getInt and
 * getString fall back to a default when the value is null or empty.
 */
package android.util;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemProperties {

    private SystemProperties() { }
    
    public static String get(String key) {
        String value = null;
        try {
            Class<?> clazz = SystemProperties.class.getClassLoader().loadClass("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            
            Object object = method.invoke(null, key);
            if (object != null) {
                value = object.toString();
            }
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
        }
        return value;
    }
    
    public static int getInt(String key, int defaultvalue) {
        String ret = get(key);
        // A non-numeric property value makes parseInt throw NumberFormatException instead of
        // returning the default.
        return !TextUtils.isEmpty(ret) ? Integer.parseInt(ret):defaultvalue;
    }
    
    public static String getString(String key, String defaultvalue) {
        String ret = get(key);
        return !TextUtils.isEmpty(ret) ? ret : defaultvalue;
    }

}
