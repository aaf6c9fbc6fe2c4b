/*
 * Reads android.os.Build.VERSION.SDK_INT by reflection once, when the class loads, and stores it
 * in sdkVersion. The value stays null off Android, when reflection fails, when the field is not an
 * Integer, or when it is zero or negative.
 */
package unnamed;

public abstract class SdkVersion {
    static {
        Integer result;
        Class<?> buildClass;
        try {
            buildClass = Class.forName("android.os.Build$VERSION");
            Object sdkIntValue = buildClass.getField("SDK_INT").get(null);
            if (sdkIntValue instanceof Integer) {
                result = (Integer) sdkIntValue;
            } else {
                result = null;
            }
        } catch (Throwable unused) {
            result = null;
        }
        if (result == null || result <= 0) {
            result = null;
        }
        sdkVersion = result;
    }

    public static final Integer sdkVersion;
}
