/*
 * Stand-in for the support library's ActivityCompat, under the shrunk name the app calls.
 */
package android.support.v4.a;

import android.app.Activity;

public class a {

    /** Asks the activity for the permissions; the answer arrives in onRequestPermissionsResult. */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
