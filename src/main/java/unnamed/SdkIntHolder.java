package unnamed;

import java.lang.reflect.Field;

/**
 * Resolves the current device Android SDK version at runtime using reflection.
 * <p> If the SDK information cannot be obtained for any reason, {@link #sdkInt} will be null.
 */
public abstract class SdkIntHolder {
    /** The current device Android SDK version, or {@code null} if it could not be found. */
    public static final Integer sdkInt;

    static {
        Integer value = null;
        try {
            // Looked up reflectively, so without android.os classes the lookup fails and the value
            // stays null.
            Class<?> versionClass = Class.forName("android.os.Build$VERSION");
            Field sdkIntField = versionClass.getField("SDK_INT");
            Object fieldValue = sdkIntField.get(null);
            if (fieldValue instanceof Integer) {
                value = (Integer) fieldValue;
            }
        } catch (Throwable ignored) {
            // Any failure leaves the value null.
        }
        // Zero or negative values are also treated as unknown.
        sdkInt = value != null && value > 0 ? value : null;
    }
}
