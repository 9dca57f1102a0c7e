/*
 * Stand-in for the support library's ContextCompat, under the shrunk name the app calls.
 */
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class a_2 {

    /** The context's own check of a permission: PERMISSION_GRANTED or PERMISSION_DENIED. */
    public static int b(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
