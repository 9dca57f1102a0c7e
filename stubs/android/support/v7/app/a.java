/*
 * Stand-in for the support library's ActionBar, under the shrunk name the app calls: it wraps the
 * framework action bar.
 */
package android.support.v7.app;

import android.app.ActionBar;

public class a {

    private final ActionBar bar;

    a(ActionBar bar) {
        this.bar = bar;
    }

    /** Hides the action bar. */
    public void b() {
        bar.hide();
    }
}
