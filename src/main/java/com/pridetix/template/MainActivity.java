/*
 * Hosts one WebView that loads config.baseUrl, with the screen around it shaped by flags read from
 * ConfigLoader: splash screen, action bar, fullscreen, orientation, status bar colour, an optional
 * bottom navigation bar and a footer. onCreate reads the config first, and only when config.loaded
 * is set does it configure the WebView and attach the JavaScript bridge, the download listener, a
 * WebViewClient and the ChromeClient. Downloads go to DownloadManager, and a one-shot completion
 * receiver opens the finished file; file inputs on the page open a chooser with request code 1,
 * and onActivityResult returns the pick through filePathCallback or uploadMessage. Runtime
 * permission requests use codes 99 (location), 100 (storage) and 1 (chooser), and
 * onRequestPermissionsResult resumes the waiting geolocation callback or the pending download.
 * Fullscreen custom views from the page replace the WebView inside customViewContainer until back,
 * onStop or the page hides them.
 */
package com.pridetix.template;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag, used when creating the camera image file fails.
     */
    static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Used by the JavaScript bridge, both clients and the navigation helpers, all of which are
     * attached only after this is assigned in onCreate.
     */
    WebView webView;
    /**
     * Driven only by ChromeClient.onProgressChanged.
     */
    ProgressBar progressBar;

    private TextView footerText;
    private ImageButton homeButton, backButton, forwardButton, refreshButton;
    private LinearLayout naviBar;
    private LinearLayout splashScreen;

    /**
     * String form of the last camera file, set in onShowFileChooser once createImageFile succeeds;
     * onActivityResult falls back to it when the chooser returns no data Uri. It is not cleared
     * after use.
     */
    String cameraFileUri;

    /**
     * Holds the page's fullscreen view while it is shown; the WebView is hidden meanwhile.
     */
    private FrameLayout customViewContainer;
    /**
     * Non-null exactly while a custom view is shown; isCustomViewShowing reads it, and
     * ChromeClient sets and clears it.
     */
    private View customView;
    /**
     * Told through onCustomViewHidden when ChromeClient removes the view.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Kept so hideCustomView can run the same teardown the page triggers; assigned only inside the
     * config.loaded branch of onCreate.
     */
    private ChromeClient chromeClient;

    /**
     * Id of the latest enqueued download; the completion receiver matches broadcasts against it
     * and sets it to -1 once handled.
     */
    private long downloadId;
    /**
     * Fetched once in onCreate and used for enqueue, query and MIME lookup.
     */
    private DownloadManager downloadManager;
    /**
     * The single completion receiver currently registered on the application context, or null when
     * none is.
     */
    private BroadcastReceiver downloadReceiver;

    /**
     * Answered only on API levels below 21, in onActivityResult for request code 1, and then
     * cleared.
     */
    private ValueCallback uploadMessage;
    /**
     * Callback from onShowFileChooser, waiting for the chooser result; at most one is kept, and a
     * newer chooser first answers the old one with null.
     */
    ValueCallback<Uri[]> filePathCallback;

    /**
     * Stored with geoOrigin while the location permission request (code 99) is pending, and
     * answered once it is granted.
     */
    GeolocationPermissions.Callback geoCallback;
    String geoOrigin;

    ConfigLoader config;

    /**
     * A download built while storage permission was missing; case 100 of
     * onRequestPermissionsResult enqueues it and clears it. A newer download overwrites it.
     */
    DownloadManager.Request pendingRequest = null;

    /* Handler to handle splashscreen*/
    private Handler splashHandler = new Handler() {
        // Runs once, 4000 ms after onCreate posts message 0 when showSplash is set; it looks the
        // splash view up again and hides it, whatever msg.what holds.
        @Override
        public void handleMessage(Message msg) {
            splashScreen = findViewById(R.id.splashscreen);
            splashScreen.setVisibility(View.GONE);
            super.handleMessage(msg);
        }
    };

    /* Bottom navigation button animation */
    private AlphaAnimation clickAnimation = new AlphaAnimation(1F, 0.8F);

    /* Create file for Camera Upload  */
    final File createImageFile() throws IOException {
        // Build a timestamped image file name
        String timeStamp = new SimpleDateFormat(config.decryptWithKey("0.20158580731367692", "zO+HHaRtXT7nXuy9D0U9fA==")).format(new Date());
        // The name is a prefix, the timestamp formatted with the pattern from config, and a
        // suffix, all three joined in that order.
        String imageFileName = config.decryptWithKey("0.784559875351988", "imRm+F034SFhxoyDX4dORg==") + timeStamp + config.decryptWithKey("0.8733129249167177", "vRY/4UUXDHRpizPv+JU0gg==");
        // Public Pictures directory on external storage; when it cannot be written, createTempFile
        // throws IOException, which onShowFileChooser catches by leaving the camera option out.
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // createTempFile adds random characters between prefix and suffix and creates the empty
        // file, so two calls in the same second still get distinct files.
        return File.createTempFile(imageFileName, config.decryptWithKey("0.11346076624795387", "N0LxQMGkDlbPkVWThjNuew=="), storageDir);
    }

    /* Bottom menu function block [ goBack, goForward, reload, home ]  */
    private void goBack() {
        // A no-op at the start of history; the navigation bar's back button lands here.
        if (webView.canGoBack())
            webView.goBack();
    }

    /**
     * A no-op at the end of history.
     */
    private void goForward() {
        if (webView.canGoForward())
            webView.goForward();
    }

    private void reload() {
        webView.reload();
    }

    private void loadHomeUrl() {
        // Returns to the start page from the config, whatever page is shown.
        webView.loadUrl(config.baseUrl);
    }

    /* Hide the title bar and go fullscreen */
    private void enableFullscreen() {
        // requestWindowFeature only takes effect before content is set, which is why onCreate
        // calls this before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
    }

    /* Set Sensor landscape when the config asks for landscape */
    private void lockSensorLandscape() {
        // Sensor landscape follows the device between both landscape orientations but never turns
        // to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /* Finish the activity and kill the process */
    final void exitApp() {
        // Called from the quit dialog and when config.verifyFlag fails after a page load. finish
        // only schedules teardown; the process is killed right after, and System.exit(1) follows
        // as a further exit call.
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /* Get WRITE_EXTERNAL_STORAGE permission for download */
    public boolean checkStoragePermission() {
        // Returns true when storage can be written now. It returns false after starting a request
        // with code 100, whose answer arrives in onRequestPermissionsResult; the caller then keeps
        // the download in pendingRequest.
        boolean status = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Permission granted
                Log.e(config.decryptWithKey("0.12005725546168833", "b44lNxj/NAJS5s7heEaB9fmxC290HoTMGSoKLSjw2Rs="), config.decryptWithKey("0.28782433085143566", "LiF10H48V3RwmdZGPtEKZUNmeGAqgLp6QeApOYnB6is="));
            } else {
                // Permission not granted
                Log.e(config.decryptWithKey("0.6446110018532636", "gVurf/Asp1dVnU5+YFaLTbyaiUZiRmFQs1SgOxFWlnk="), config.decryptWithKey("0.9032007329224143", "iCaObL3yLsb+64sEKNUuMPuSrOPJLHD2AoOf3jMZB1E="));
                // Code 100 matches the storage case of onRequestPermissionsResult, which enqueues
                // pendingRequest on grant.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                status = false;
            }
        } else {
            // Permission automatically granted on sdk < 23 upon installation
            Log.e(config.decryptWithKey("0.24380051412913417", "P9kcu9/y62CO4v+g8lwUInOwZm3u2Uroq64dtPeZsws="), config.decryptWithKey("0.4155299594021926", "ksTJB/AT4RyzBJiXbwbRJotQXTdaeenzhzuBQgcdbQc="));
        }
        return status;
    }

    /* Whether a custom view is currently shown */
    public boolean isCustomViewShowing() {
        // True only between ChromeClient.onShowCustomView and onHideCustomView.
        return (customView != null);
    }

    /* Method executed to hide custom view*/
    public void hideCustomView() {
        // Callers check isCustomViewShowing first, and customView is only set through
        // chromeClient, so chromeClient is non-null whenever this runs from them.
        chromeClient.onHideCustomView();
    }

    /* Handler executed upon completion of activity result */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the file chooser from ChromeClient.onShowFileChooser.
        super.onActivityResult(requestCode, resultCode, data);
        // API 21 and up use the Uri[] callback from onShowFileChooser; older levels use the
        // single-Uri uploadMessage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri[] results = null;

            //Check if response is positive
            if (resultCode == Activity.RESULT_OK) {
                // Only the chooser result is turned into Uris; other codes leave results null.
                if (requestCode == 1) {
                    // Nothing is waiting for a pick, so the result is dropped.
                    if (null == filePathCallback) {
                        return;
                    }
                    // A camera capture with EXTRA_OUTPUT returns no data Uri, so the file created
                    // beforehand is used; a gallery pick returns a data string that becomes a
                    // one-element array.
                    if (data == null || data.getData() == null) {
                        //Use the camera photo if no file was picked
                        if (cameraFileUri != null) {
                            results = new Uri[]{Uri.parse(cameraFileUri)};
                        }
                    } else {
                        String dataString = data.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
            }
            // On API 21+ a pending chooser callback is always answered, with null on cancel or
            // any other request code, so the page's file input is released; it is then cleared so
            // a later result cannot answer it twice.
            if (filePathCallback != null)
                filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        } else {
            if (requestCode == 1) {
                if (null == uploadMessage)
                    return;
                // Null on cancel, on a non-OK result or when no data came back, so the page's
                // input is still answered.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                uploadMessage.onReceiveValue(result);
                // Cleared so a later result cannot answer it again.
                uploadMessage = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes a custom view, then steps back through WebView history, and only at
        // the start of history does it prompt or leave.
        if (isCustomViewShowing()) {
            hideCustomView();
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }else{
            // A quit prompt makes the user confirm the exit dialog, and its negative button simply
            // closes the dialog.
            if (config.quitPrompt) {
                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
                alert_confirm.setTitle(config.decryptWithKey("0.33930384195355145", "HSnR6UO6mzD5YDgZsxoskVi45uVc2Zh09iBgcX0SvWc="))
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(config.decryptWithKey("0.17858730052830651", "ae8ZwMxwV398SUF6AwAC/A=="), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                exitApp();
                            }
                        }).setNegativeButton(config.decryptWithKey("0.4801453234567816", "cUs2hI4xESJEo0oz7suuMQ=="), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //do nothing
                    }
                }).show();
            }else{
                // The default back handling finishes the activity without the prompt.
                super.onBackPressed();
            }
        }
    }

    /* To handle on click of bottom menu bar button */
    @Override
    public void onClick(View view) {
        // Only the four navigation buttons register this activity as listener, and only when
        // showNavigationBar is set; each click plays the shared fade animation before acting.
        switch (view.getId()) {
            case R.id.back_btn:
                view.startAnimation(clickAnimation);
                goBack();
                break;
            case R.id.forward_btn:
                view.startAnimation(clickAnimation);
                goForward();
                break;
            case R.id.refresh_btn:
                view.startAnimation(clickAnimation);
                reload();
                break;
            case R.id.home_btn:
                view.startAnimation(clickAnimation);
                loadHomeUrl();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded first, because every later step of onCreate reads its flags.
        config = new ConfigLoader(getApplicationContext());
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        if (config.fullscreen)
            enableFullscreen();
        // Set after enableFullscreen, which must request its window feature before content exists.
        setContentView(R.layout.activity_main);
        customViewContainer = findViewById(R.id.customViewContainer);
        splashScreen = findViewById(R.id.splashscreen);

        /* Splashscreen display (4sec) */
        if (config.showSplash) {
            splashScreen.setVisibility(View.VISIBLE);
            Message msg = new Message();
            msg.what = 0;
            // Hidden by splashHandler after 4000 ms; the splash covers the page while it loads
            // underneath.
            splashHandler.sendMessageDelayed(msg, 4000);
        } else {
            splashScreen.setVisibility(View.GONE);
        }
        if (!config.showActionBar) {
            // getSupportActionBar returns null when the theme has no action bar, hence the check.
            if (getSupportActionBar() != null) getSupportActionBar().hide();
        } else {
            // config.title must not be null here, since isEmpty is called on it.
            if (!config.title.isEmpty()) {
                setTitle(config.title);
            }
        }
        // Everything below runs only when config.loaded is true; otherwise webView stays null, so
        // onPause, onResume and back presses skip it.
        if (config.loaded) {
            //get webview
            webView = findViewById(R.id.activity_main_webview);
            progressBar = findViewById(R.id.pb);

            if (config.keepScreenOn) {
                //let webview flag keep awake
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            if (config.landscape) {
                lockSensorLandscape();
            }

            // Page script can call refresh() on this object under the name from config; it runs on
            // a background thread, so the step back is posted to the WebView's thread. It goes
            // back one page when history allows and otherwise does nothing.
            webView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void refresh() {
                    webView.post(new Runnable() {
                        public void run() {
                            if (webView.canGoBack()) {
                                webView.goBack();
                            }
                        }
                    });
                }
            }, config.decryptWithKey("0.05788307869033815", "d0xGOQhjPzQnj3bUdybd2w=="));

            // The settings below apply to every page this WebView loads.
            WebSettings setting = webView.getSettings();

            setting.setJavaScriptEnabled(true);
            // Pages loaded from file URLs may not read other files or other origins.
            setting.setAllowFileAccessFromFileURLs(false);
            setting.setAllowUniversalAccessFromFileURLs(false);
            setting.setDomStorageEnabled(true);
            setting.setLoadWithOverviewMode(true);
            setting.setGeolocationEnabled(true);
            // Lets page script open windows without a user gesture.
            setting.setJavaScriptCanOpenWindowsAutomatically(true);
            setting.setAppCacheEnabled(true);
            setting.setDatabaseEnabled(true);
            // Media may start without a user tap.
            setting.setMediaPlaybackRequiresUserGesture(false);
            setting.setBuiltInZoomControls(true);
            setting.setSaveFormData(true);
            setting.setSupportZoom(false);
            // This later call overrides the earlier setBuiltInZoomControls(true), so built-in zoom
            // ends up off.
            setting.setBuiltInZoomControls(false);
            setting.setDisplayZoomControls(false);

            //check build version for style
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); //add flag
                // The translucent status flag is cleared so the colour set below is drawn.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // config.statusBarColor must be a colour string Color.parseColor accepts, or it throws
                // and onCreate fails.
                window.setStatusBarColor(Color.parseColor(config.statusBarColor));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode loads some insecure content, such as images, inside secure
                // pages.
                setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // noCache turns off the app cache enabled above and loads every page without cache.
            if (config.noCache) {
                setting.setAppCacheEnabled(false);
                // Every request skips the cache, so pages always come from the network.
                setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }

            // Appends a separator and config.userAgentSuffix to the WebView's default agent, which
            // stays at the front.
            setting.setUserAgentString(webView.getSettings().getUserAgentString() + config.decryptWithKey("0.6611578703250416", "Ms7VdPFCdS15TmPw1ZigIA==") + config.userAgentSuffix); //user agent

            //cookies support
            CookieManager cookieManager = CookieManager.getInstance();
            // Cookies are accepted, and the download request below forwards them.
            cookieManager.setAcceptCookie(true);
            // From API 21 third-party cookies must be allowed per WebView.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                cookieManager.setAcceptThirdPartyCookies(webView, true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                // Hardware layers from KitKat up; older levels fall back to software rendering.
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            //Load url
            webView.loadUrl(config.baseUrl);

            // A long toast of two lines from config shown when the verified flag is set.
            if (config.verified) {
                Toast.makeText(MainActivity.this, config.decryptWithKey("0.6837590713821555", "diP1/bOBgSXNSGJIasvgbO9rIOf7KrVcUX6xre7CeIirZXdbQTEn7xUTHH3Q7tH0ovKy0awEX1x3p/VTBABr7w==") + "\n" + config.decryptWithKey("0.6235467693500141", "3Hvxsgk3l3Rg4FV41B6TVODDMxUOIF+Qsm0WluFKW/s="), Toast.LENGTH_LONG).show();
            }


            // In debug mode a toast lists the main config values, one per line.
            if (config.debugMode) {
                Toast.makeText(
                        getApplicationContext(),
                        config.decryptWithKey("0.2668124169058501", "U/Sv/X/KwKKCOsW4V2e5Ag==")+config.baseUrl + "\n" +
                                config.decryptWithKey("0.11860107267239073", "IZREY3Zi+hOlHpy2Dy+raw==")+Boolean.toString(config.fullscreen) + "\n" +
                                config.decryptWithKey("0.8268612002384543", "jvF7qn1icS+7H6r6E6rbXg==")+Boolean.toString(config.quitPrompt) + "\n" +
                                config.decryptWithKey("0.17330503849007073", "836yOOsEhzePzQiHQcIP1g==")+Boolean.toString(config.landscape)+"\n" +
                                config.decryptWithKey("0.21146556884195888", "tqlw11/T7pPs+Vd6MdA2Gg==")+Boolean.toString(config.keepScreenOn)+ "\n" +
                                config.decryptWithKey("0.6186664300048506", "F8fBcVzxyqPyW2TGdC3TNw==") +Boolean.toString(config.showActionBar)+"\n" +
                                config.decryptWithKey("0.6857870938533779", "fl9dywIQ2dvCYLUvaYG9cy6hL+vsWHBq420Cvu28cy4=")+Boolean.toString(config.showProgressBar) + "\n" +
                                config.decryptWithKey("0.9538628408772638", "9PcDUjCHATgAVLJlOgq87g==")+config.title + "\n"
                        ,
                        Toast.LENGTH_LONG
                ).show();
            }


            //download handling
            webView.setDownloadListener(new DownloadListener() {
                // Called when the page starts a download.
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                    // Created anew for each download and replaces any earlier receiver, so only
                    // the newest download is opened on completion.
                    BroadcastReceiver onComplete = new BroadcastReceiver() {

                        public void onReceive(Context context, Intent intent) {
                            // Only the completion of the latest download is handled; downloadId is
                            // -1 once it was, and the receiver is then unregistered.
                            if (downloadId != -1 && downloadId == intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)) {
                                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                                File mFile = null;
                                String filePath = null;
                                String mimeType = null;
                                DownloadManager.Query query = new DownloadManager.Query();
                                query.setFilterById(downloadId);
                                // The query filters by the single id, so the cursor holds at most
                                // one row.
                                Cursor c = downloadManager.query(query);
                                // With no row, for example when the download was removed, nothing
                                // opens, yet the receiver is still cleaned up below.
                                if (c.moveToFirst()) {
                                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                                    // Failed downloads are not opened, only cleaned up.
                                    if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                                        // Local Uri of the finished file, as recorded by
                                        // DownloadManager.
                                        String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                        // When the first seven characters match the pattern from
                                        // config they are dropped and the rest is the file path;
                                        // otherwise the whole string is taken as the path.
                                        if (uriString.substring(0, 7).matches(config.decryptWithKey("0.13160479348880472", "UulOzbOQYZYQsb+vQWklpg=="))) {
                                            filePath = uriString.substring(7);
                                        } else {
                                            filePath = uriString;
                                        }
                                        // The MIME type lets the viewer chooser offer matching
                                        // apps.
                                        mimeType = downloadManager.getMimeTypeForDownloadedFile(downloadId);
                                        mFile = new File(filePath);
                                        // The authority is the package name plus a suffix from
                                        // config and must match a FileProvider declared for the
                                        // app, or getUriForFile throws. It is computed on every
                                        // API level, so the file must lie under a path that
                                        // provider covers.
                                        Uri fileURI = FileProvider.getUriForFile(context, getApplicationContext().getPackageName() + config.decryptWithKey("0.773311952910035", "553/v8b/JfOa5oS9+sK21Q=="), mFile);
                                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // From API 24 the file is passed as a content Uri from
                                        // FileProvider with read permission granted. addFlags
                                        // keeps FLAG_ACTIVITY_NEW_TASK, which the application
                                        // context needs to start the viewer.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            intent1.setDataAndType(fileURI, mimeType);
                                        } else {
                                            intent1.setDataAndType(Uri.fromFile(mFile), mimeType);
                                        }
                                        try {
                                            getApplicationContext().startActivity(intent1);
                                        } catch (ActivityNotFoundException e) {
                                            // No installed app can view this MIME type, so a toast
                                            // is shown instead.
                                            Toast.makeText(getApplicationContext(), config.decryptWithKey("0.7845208436629036", "gBWYcd+Rv6N3g7s/5E24ZUl63tOUtPFAath1gTivaMegCKBBUJJ8iWUVUnz4cy+l"), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                // Closed whether or not a row was found.
                                c.close();
                                // -1 makes any later broadcast for this id fail the check above.
                                downloadId = -1;
                                // Unregistered on the application context it was registered on;
                                // using another context would throw.
                                getApplicationContext().unregisterReceiver(this);
                                // Cleared so the next download does not try to unregister it a
                                // second time.
                                downloadReceiver = null;
                            }
                        }
                    };


                    // Only the latest download is opened, so the previous download's receiver is
                    // replaced.
                    if (downloadReceiver != null)
                        getApplicationContext().unregisterReceiver(downloadReceiver);
                    downloadReceiver = onComplete;
                    // Registered before the permission check, so a download held in pendingRequest
                    // is still handled when case 100 enqueues it.
                    getApplicationContext().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    //get download data
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setMimeType(mimetype);
                    // Forwards the WebView's cookies for this URL, since DownloadManager fetches
                    // outside the WebView and would not otherwise send the session.
                    String cookies = CookieManager.getInstance().getCookie(url);
                    request.addRequestHeader(config.decryptWithKey("0.2525737140167621", "mwuDQ8m5NKFo0n6Za9Dz8Q=="), cookies);
                    // Sends the WebView's own user agent with the download.
                    request.addRequestHeader(config.decryptWithKey("0.01925105413576489", "vS9DerYYBlq60ntaXIN0Cg=="), userAgent);
                    request.setDescription(config.decryptWithKey("0.03524534118514566", "WPlkuOTPqy7+WnxToKOMYEaGm0Tn0KYQLDlH2JkJANc="));
                    // URLUtil picks a name from the disposition header, the URL and the MIME type;
                    // for example a URL ending in report.pdf with no disposition gives report.pdf.
                    request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // The file goes into the public directory named by config, under the same
                    // guessed name.
                    request.setDestinationInExternalPublicDir(config.decryptWithKey("0.8834764880921284", "VGebfj9eXaoM3VTC4X6i1A=="), URLUtil.guessFileName(url, contentDisposition, mimetype));

                    if (checkStoragePermission()) {
                        // Start download
                        downloadId = downloadManager.enqueue(request);
                        Toast.makeText(getApplicationContext(), config.decryptWithKey("0.7312274522400912", "m8xh1QHbVFRwp+GqgJPS0IMi4yd3HYjUDsjqYuZyOxE="), Toast.LENGTH_LONG).show();
                    } else {
                        // Waits here until case 100 of onRequestPermissionsResult enqueues it.
                        pendingRequest = request;
                        // Keep the request until storage permission is granted
                        Toast.makeText(getApplicationContext(), config.decryptWithKey("0.4533867633317641", "jWpIK02uHbXT2fckpI3jsPhs25wyZlXdY8D16tg7EQnCSlogk9UpKlHgwqdK8CfxRQRL5QpytItcwmGnRXyEHQ=="), Toast.LENGTH_LONG).show();
                    }


                }
            });

            // Extends ViewClient, which keeps the default link handling; this subclass adds error,
            // SSL, routing and page-finish handling.
            webView.setWebViewClient(new ViewClient() {

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                    // In debug mode the error description is shown briefly.
                    if (config.debugMode) {
                        Toast.makeText(MainActivity.this, description, Toast.LENGTH_SHORT).show();
                    }
                    // Loads the fallback page from config unless it is already shown, so an error
                    // on the fallback page cannot start a reload loop.
                    if (!TextUtils.equals(webView.getUrl(), config.decryptWithKey("0.25150181834169416", "2pw36lSaVNg4Gx6K7VA/z1w9xuyXXSgLn7i+f7DRURL6iI5yLTF4I281Pns5vAfA"))) {
                        webView.loadUrl(config.decryptWithKey("0.10951148383719556", "vBpegEAyXdP3YH3eCQZ3XQcM2ia9aqDfKkTp437H75KxPbfCSeoldOcXE9u3CuuB"));
                    }

                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error cancels the load; the user is not asked.
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // URLs starting with one of the three prefixes from config stay in the WebView
                    // (false). Any other URL goes to an external app and returns true, so the
                    // WebView skips it even when no app could open it.
                    boolean result = true;


                    if (!(url.startsWith(config.decryptWithKey("0.4734724052814272", "CjnZ3Xn3OwpXmxk894vRNA==")) ||
                            url.startsWith(config.decryptWithKey("0.25146296071216057", "g24UtuWyNtSLM3hmgRoypg==")) ||
                            url.startsWith(config.decryptWithKey("0.29175843374741817", "53iFYCVjEg0cGcpEFukgXw==")))) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            if (config.debugMode) {
                                Toast.makeText(MainActivity.this, config.decryptWithKey("0.27592040485251346", "JsEUjFbtJHzAXATjx8ig3xfSrSjulY3DGPzZmPVr/5s=")+"\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        result = false;
                    }
                    return result;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Base handling runs first, then the debug injection and the verify check.
                    super.onPageFinished(view, url);

                    // In debug mode an asset file is read, Base64-encoded and passed into the page
                    // through a javascript URL built from config strings around the encoded text.
                    if (config.debugMode) {
                        try {
                            // Get the bytes of the injection file
                            InputStream inputStream = getAssets().open(config.decryptWithKey("0.4482664138013206", "XyotCvQNIoiFFenyMcioCQ=="));
                            // The buffer is sized by available() and filled by one read call.
                            byte[] buffer = new byte[inputStream.available()];
                            inputStream.read(buffer);
                            inputStream.close();

                            // Convert into a string
                            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);

                            // Execute Javascript in WebView
                            view.loadUrl(config.decryptWithKey("0.489979130881693", "PJs/vFz7Hmac1EzdHw/r6/XEzm8AAteOHzPvAH3nmBk=") + config.decryptWithKey("0.6475524782490538", "avdf1q2GPfdkJ9nY/xMBjmWl40Y9px2QsBbKbtHUKr3jT/PuL3PkzkQjJUEvPq4vMHMH3zGMm7dAvX5soS3OXg==") + config.decryptWithKey("0.726480845371043", "dtTKnQk7YkarcARuoRPT0E5gP3qTSLwOuE7jdLHIrJmXOFGzgVyg8kTkRdORu3EI") + config.decryptWithKey("0.38007139137880586", "nTgOgN8UjZVbdWUYMzTFYg4oe/B7bLXZc0tAEq3RktwwglJRRwgWl607rQdJHHlA") + config.decryptWithKey("0.8937889778330828", "n0iypGpG9kBnw5DmgqZKEyBiIO7Ul/o5QsQRUkxf4PHjxhUc7BXVK35ePVn8agPN") + encoded + config.decryptWithKey("0.8222999160698237", "kMeQGrj9toDdS51N6gVXiw==") + config.decryptWithKey("0.19303350777045125", "95THvi/jeZpd5l1WtbpMyuoKw4+fSjCW6CZzYEFxQvQ=") + config.decryptWithKey("0.5570030280691753", "eWLPVb5egkrXJcoZy5LWRg=="));

                        } catch (IOException e) {
                            if (config.debugMode) {
                                Toast.makeText(MainActivity.this, config.decryptWithKey("0.26038196790614165", "mZOAmUxzXNminahXARe/wmc1GsRKkT6VRTsfpJwr0H4=")+"\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    // After every finished page, config.verifyFlag is checked with the verified
                    // flag, and a false result ends the app through exitApp.
                    if (!config.verifyFlag(getApplicationContext(), config.verified)) {
                        exitApp();
                    }
                }
            });

            // Stored in the field so hideCustomView can call it from back presses and onStop.
            chromeClient = new ChromeClient();
            webView.setWebChromeClient(chromeClient);

            footerText = findViewById(R.id.textView);
            // Footer text from config; it is visible only when verified.
            footerText.setText(config.decryptWithKey("0.2804311269237587", "bx/jaktOp2qXvHuYGzlj+8M/N5MyfZDUkDUdvFsdy93ZMGCos6/dqHWhpmrh0bc6SKf5mGlmzUPBIrvpApz0EQ=="));

            if (config.verified) {
                footerText.setVisibility(View.VISIBLE);
                footerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a link from config in an external app.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.decryptWithKey("0.5373953175258066", "NHxZIaILP/WJUhO8+gRsXBe/qmPLuR4GDixz652tDm/kjNLF9pRtTMYMssEufM7A")));
                        startActivity(intent);
                    }
                });
            } else {
                footerText.setVisibility(View.GONE);
            }

            // The bar's layout rules below depend on whether the footer is visible.
            naviBar = findViewById(R.id.navi_bar);

            // With the navigation bar on, the bar sits above the footer when verified or at the
            // bottom otherwise, and the WebView is placed above the bar.
            if (config.showNavigationBar) {
                if (config.verified) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            naviBar.getLayoutParams();
                    // Passing 0 clears ALIGN_PARENT_BOTTOM, so the ABOVE rule alone places the bar
                    // over the footer.
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    params.addRule(RelativeLayout.ABOVE, R.id.textView);
                    naviBar.setLayoutParams(params);
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            naviBar.getLayoutParams();
                    // Clears the ABOVE rule so the bar sits at the bottom where the footer is
                    // gone.
                    params.addRule(RelativeLayout.ABOVE, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    naviBar.setLayoutParams(params);
                }
                RelativeLayout.LayoutParams webviewParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                // Keeps the page from being drawn under the bar.
                webviewParams.addRule(RelativeLayout.ABOVE, R.id.navi_bar);
                webView.setLayoutParams(webviewParams);

                homeButton = findViewById(R.id.home_btn);
                backButton = findViewById(R.id.back_btn);
                forwardButton = findViewById(R.id.forward_btn);
                refreshButton = findViewById(R.id.refresh_btn);

                // This activity's onClick tells the buttons apart by view id.
                homeButton.setOnClickListener(this);
                backButton.setOnClickListener(this);
                forwardButton.setOnClickListener(this);
                refreshButton.setOnClickListener(this);
            } else {
                // Hidden bar; the WebView keeps the layout rules it has from the XML.
                naviBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null when config.loaded was false, since the WebView is then never looked up.
        if (webView != null)
            webView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 99 comes from onGeolocationPermissionsShowPrompt and 100 from
        // checkStoragePermission; code 1 from the file chooser matches no case and is ignored.
        switch (requestCode) {
            case 99: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Checks the permission again before answering the page.
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        if (geoCallback != null && geoOrigin != null) {
                            // Grants the origin, and the second true has the WebView remember the
                            // grant.
                            geoCallback.invoke(geoOrigin, true, true);
                        }
                        // Cleared so the same request is not answered twice.
                        geoCallback = null;
                        geoOrigin = null;
                        if (config.debugMode) {
                            Toast.makeText(MainActivity.this, config.decryptWithKey("0.8216336917739682", "yo/yOK2Ktb/9TO8Ohv5Ij5rDArBY3GLpzF7OuU7SUx1K4UFzMjOuRy8059QZIJhoZz/aQi1MnKNpBosRyki8SA=="), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // On denial the stored geolocation callback is left as it is, unanswered.
                    if (config.debugMode) {
                        Toast.makeText(MainActivity.this, config.decryptWithKey("0.9830273366068241", "uTCCS4g47tU9x1W9uYlLf/e9Tziy7l8tdxxJm+eSzlg="), Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
            case 100: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        if (geoCallback != null && geoOrigin != null) {
                            geoCallback.invoke(geoOrigin, true, true);
                        }
                        geoCallback = null;
                        geoOrigin = null;
                        if (config.debugMode) {
                            Toast.makeText(MainActivity.this, config.decryptWithKey("0.694058124532603", "yJ55jPnCI5UY/4+lbA2S4jZYOogklm6G9JePVbPIfGXqPRDLqPLdK8wWxYB0odEb7FoDsPENUezO5+643gSxrA=="), Toast.LENGTH_SHORT).show();
                        }
                        // The receiver was already registered in onDownloadStart, so it opens this
                        // file on completion.
                        if (pendingRequest != null) {
                            // Sets the id the waiting receiver matches against.
                            downloadId = downloadManager.enqueue(pendingRequest);
                            Toast.makeText(getApplicationContext(), config.decryptWithKey("0.9666360055780387", "KXjiBnTOtKjhBOCTlI4zwvAk1T9MdqWvcutMV9nCkDo="), Toast.LENGTH_LONG).show();
                            pendingRequest = null;
                        }
                    }
                } else {
                    if (config.debugMode) {
                        Toast.makeText(MainActivity.this, config.decryptWithKey("0.8751175115685328", "luSytbVW12NrWabAlfHd/7TC6sccWlq9w+tVT1dMrOM="), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the pause from onPause.
        if (webView != null)
            webView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A hidden activity closes its custom view, so fullscreen video does not keep playing.
        if (isCustomViewShowing()) {
            hideCustomView();
        }
    }

    /**
     * Keeps default link handling; onCreate attaches an anonymous subclass that overrides it.
     */
    class ViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /* Configuration for file upload */
    class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is shown again only while loading below 100 and only when showProgressBar is
            // set; at 100 it is always hidden.
            if (newProgress < 100 && progressBar.getVisibility() == View.GONE && config.showProgressBar == true) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // Progress runs from 0 to 100 and is set even while the bar is hidden.
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (config.debugMode) {
                Toast.makeText(MainActivity.this, config.decryptWithKey("0.2867949010342272", "jQxVWUU3wDN9B2e0+u5B9U24T2eNzNj46f670wauiBs="), Toast.LENGTH_SHORT).show();
            }
            // Without location permission, the callback and origin are stored and request 99 is
            // started; onRequestPermissionsResult answers them.
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                geoCallback = callback;
                geoOrigin = origin;
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
            } else {
                // Already has permission to use Geolocation.
                callback.invoke(origin, true, true);
            }

        }

        //For Android 5.0+
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Ensure that the file path callback is cleared
            if (MainActivity.this.filePathCallback != null) {
                // An earlier chooser still waiting is answered with null, so its file input is
                // released before being replaced.
                MainActivity.this.filePathCallback.onReceiveValue(null);
            }
            //run time permission check for marshmallow
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                // Code 1 falls through onRequestPermissionsResult; the chooser below opens without
                // waiting for the answer.
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                }, 1);
            }

            // Answered later by onActivityResult.
            MainActivity.this.filePathCallback = filePathCallback;
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera option is offered only when an app can take the picture.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the file where the photo should go
                File photoFile = null;

                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra(config.decryptWithKey("0.7231931070873543", "oYuDi8Q+8Wwqrogtd5yKTg=="), cameraFileUri);

                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Log.e(TAG, config.decryptWithKey("0.15186216812776365", "PsW3Fq6rVdwYhcmqL7CwgqbGlxMMNmIn5p+2JGwtPmU="), ex);
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // Prefix from config plus the absolute path; onActivityResult parses this when
                    // the camera returns no data.
                    cameraFileUri = config.decryptWithKey("0.906815578890928", "k6nbGFwsoOeptf/s+WUNjQ==") + photoFile.getAbsolutePath();
                    // Asks the camera app to write the full photo into the created file.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    // Null drops the camera from the chooser's extra options.
                    takePictureIntent = null;
                }
            }

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            // The MIME filter for pickable content comes from config.
            contentSelectionIntent.setType(config.decryptWithKey("0.546532543747162", "59jWl3oNpiajY5AQ/bUgnQ=="));
            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                // An empty array keeps the extra present while offering no camera option.
                intentArray = new Intent[0];
            }
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, config.decryptWithKey("0.23362762036276763", "j1ILqmrygzoDnKaQI8YM1g=="));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            // Code 1 is the requestCode onActivityResult checks.
            startActivityForResult(chooserIntent, 1);
            // Returning true means this app now owns filePathCallback and must answer it, which
            // onActivityResult does.
            return true;
        }


        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The orientation hint is ignored and handled like the plain call.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second custom view is refused at once by telling its callback it is hidden.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            customView = view;
            // The WebView is hidden while the container shows the page's view.
            webView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(customView);
            // Kept so onHideCustomView can tell the WebView when the view is gone.
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Returns when nothing is shown, so calls from onStop or back presses are harmless.
            if (customView == null)
                return;
            webView.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);
            customView.setVisibility(View.GONE);
            customViewContainer.removeView(customView);
            // Lets the WebView leave fullscreen mode.
            customViewCallback.onCustomViewHidden();
            // Cleared last, so isCustomViewShowing turns false only after teardown.
            customView = null;
        }
    }
}
