package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Stand-in for the permissions library: hasPermissions(context, perms) tells whether all are
 * granted, requestPermissions(activity, code, perms) asks for them. The served library is for
 * AndroidX, and its requestPermissions also takes a rationale, which the callers don't give.
 */
public class EasyPermissions {
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * This always asks the system, whereas the library skips the request when all permissions are
     * already granted and reports them as granted.
     */
    public static void requestPermissions(Activity activity, int requestCode, String... perms) {
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }
}
