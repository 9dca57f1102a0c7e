/*
 * Resolves the package's launch intent, builds MainActivity with it through Robolectric's full
 * setup() lifecycle, then prints the started component, the title, the WebView's last loaded URL
 * and whether the splash screen, navigation bar, footer text and progress bar are shown. Finally
 * it prints every toast the application showed while starting.
 */
package com.pridetix.template;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as its launcher would and prints what the screen shows. Asserts nothing. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pridetix.template");
        Activity app = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        System.out.println("Started " + app.getComponentName().flattenToShortString());
        System.out.println("Title: " + app.getTitle());
        System.out.println("WebView: " + shadowOf((android.webkit.WebView) app.findViewById(R.id.activity_main_webview)).getLastLoadedUrl());
        for (int id : new int[]{R.id.splashscreen, R.id.navi_bar, R.id.textView, R.id.pb}) {
            View view = app.findViewById(id);
            System.out.println(app.getResources().getResourceEntryName(id) + ": "
                    + (view.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        }
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // The toast shadow keeps the text in a private field named "text", so it is read by
            // reflection on the extracted shadow, not through the Toast.
            System.out.println("Toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
    }
}
