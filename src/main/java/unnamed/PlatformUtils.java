/*
 * Thin static wrappers around single platform calls: permission checks, the PowerManager service,
 * StaticLayout line spacing and Icon creation from bytes.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.os.PowerManager;
import android.text.StaticLayout;

public final class PlatformUtils {
    public static int checkPermissionReadExternal(final Application app) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
        return app.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
    }

    public static int checkPermissionMedia(final Context context) {
        return context.checkSelfPermission(
                "android.permission.READ_MEDIA_IMAGES");
    }

    public static Object getPowerManager(final Context context) {
        // Returned as Object, so callers cast it to PowerManager.
        return context.getSystemService(PowerManager.class);
    }

    public static void setLineSpacing(final StaticLayout.Builder builder, final float spacingAdd, final float spacingMult) {
        builder.setLineSpacing(spacingAdd, spacingMult);
    }

    public static Icon createIconFromData(byte[] data, int length) {
        // Reads bytes 0 to length - 1 of data, so length must not exceed data.length.
        return Icon.createWithData(data, 0, length);
    }
}
