/*
 * Stand-in for the support library's AppCompatActivity, under the shrunk name the app calls:
 * an Activity whose e() hands out the window's action bar.
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class c extends Activity {

    /** The window's action bar, or null when the window has none. */
    public a e() {
        ActionBar bar = getActionBar();
        return bar == null ? null : new a(bar);
    }
}
