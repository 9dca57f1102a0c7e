/*
 * Robolectric tests of MainActivity, each starting from a fresh activity that start() drives
 * through setup() and records in shared fields. Tests reach the activity's WebView through its
 * shadow: they call the registered WebViewClient, WebChromeClient and download listener directly,
 * feed activity results and permission results back, and check what the activity loaded, started,
 * toasted or told the callbacks. Private state such as downloadId is read by reflection, so
 * queued() and finishDownload() only work after the activity has enqueued a download. The storage
 * folder is static and shared by every test in the class, while each other field is rebuilt before
 * each test.
 */
package com.pridetix.template;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Serves as the page a cookie is set for, the prefix of the download URL, and a non-base
     * address loaded before checks of the home button and error page.
     */
    private static final String PAGE = "https://example.com/files";
    private static final String PDF = "application/pdf";
    /**
     * Written as the downloaded file's body and passed as its length (4); the viewer test compares
     * these bytes with what the content URI returns.
     */
    private static final byte[] CONTENT = {37, 80, 68, 70};

    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Uptime read before the activity is built, so the splash test measures its four seconds from
     * creation, not from when the test body runs.
     */
    private long createdAt;
    /** External storage for the downloads: one folder for all tests, as FileProvider keeps the roots it read. */
    private static Path storage;

    /** Answers getMimeTypeForDownloadedFile from the request, which the host's cursor cannot. */
    @Implements(DownloadManager.class)
    public static class MimeTypeFromRequest extends ShadowDownloadManager {
        @Implementation
        protected String getMimeTypeForDownloadedFile(long id) {
            // Returns the type the activity put on its own request, so the completion path sees
            // the same type the download listener was given.
            return shadowOf(getRequest(id)).getMimeType().toString();
        }
    }

    /** Records what the WebView's callbacks are told. */
    private static class Answers implements WebChromeClient.CustomViewCallback,
            GeolocationPermissions.Callback, ValueCallback<Uri[]> {
        /**
         * Counts onCustomViewHidden calls: 0 means the video was left alone, 1 means it was closed
         * or refused once.
         */
        int hidden;
        /**
         * Boxed so that null means the geolocation callback has not been invoked yet, which a
         * primitive could not tell apart from a refusal.
         */
        Boolean allowed;
        /**
         * Needed beside files because a cancelled chooser answers with null, and files alone
         * cannot tell that from no answer at all.
         */
        boolean answered;
        Uri[] files;

        public void onCustomViewHidden() {
            hidden++;
        }

        /**
         * Only the allow flag is kept; origin and retain are ignored.
         */
        public void invoke(String origin, boolean allow, boolean retain) {
            allowed = allow;
        }

        public void onReceiveValue(Uri[] value) {
            answered = true;
            files = value;
        }
    }

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // Taken before setup() so it is no later than the moment the activity schedules the splash
        // timer.
        createdAt = SystemClock.uptimeMillis();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private ShadowWebView web() {
        return shadowOf(activity.webView);
    }

    private WebViewClient client() {
        return web().getWebViewClient();
    }

    private WebChromeClient chrome() {
        return web().getWebChromeClient();
    }

    private void idle() {
        // Runs tasks queued on the main looper; needed after broadcasts, dialog clicks and bridge
        // calls whose effects are posted rather than done inline.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void withHistory() {
        // Two entries leave a page behind the current one, so back handling goes back instead of
        // prompting, until one goBack uses it up.
        web().pushEntryToHistory("file:///one");
        web().pushEntryToHistory("file:///two");
    }

    private DownloadManager downloads() {
        return (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private void startDownload() {
        // The cookie set for PAGE must appear among the request headers, because the download URL
        // lies under PAGE.
        CookieManager.getInstance().setCookie(PAGE, "session=42");
        // Calls the listener the activity registered, with a user agent, a Content-Disposition
        // naming report.pdf, the PDF type and a length of 4.
        web().getDownloadListener().onDownloadStart(PAGE + "/get?id=7", "agent/1.0",
                "attachment; filename=\"report.pdf\"", PDF, CONTENT.length);
    }

    private DownloadManager.Request queued() {
        // getField is generic, so the private downloadId the activity stored at enqueue time is
        // passed straight to the shadow to look up that request.
        return shadowOf(downloads()).getRequest(ReflectionHelpers.getField(activity, "downloadId"));
    }

    /** Queues a download, lets the host finish it and broadcasts the completion. */
    private File finishDownload() throws IOException {
        if (storage == null)
            storage = Files.createTempDirectory("storage");
        // On a device the public directories lie in external storage, the root FileProvider names.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        // The public directory is pointed at the same folder, so the download destination falls
        // under the root the FileProvider serves.
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        // Granted before the download starts, so the request is enqueued at once instead of
        // waiting for a permission result.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        startDownload();
        DownloadManager.Request request = queued();
        // The shadow download manager writes no file, so the test creates the parent folders and
        // writes CONTENT at the destination for the viewer to read.
        File file = new File(shadowOf(request).getDestination().getPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), CONTENT);
        // Marks the request finished so the activity's completion handling treats it as a success.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) ReflectionHelpers.getField(activity, "downloadId")));
        // Delivers the broadcast to the activity's receiver before the caller checks its effects.
        idle();
        return file;
    }

    private ShadowActivity.IntentForResult choose(Answers page) {
        // Passing null for the chooser parameters means the activity builds its intent without any
        // FileChooserParams; returning true means it took the callback.
        assertTrue(chrome().onShowFileChooser(activity.webView, page, null));
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void installCamera() {
        // The pictures folder must exist for the activity to create the photo file that the camera
        // intent points at.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // The DEFAULT category is what implicit startActivity resolution requires, so without it
        // the fake camera would not be found.
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    @Test
    public void startAppliesTheConfigAndLoadsTheHomePage() {
        // Checks the values the packaged config sets: title, action bar, shown views, status bar
        // colour, user agent suffix and home page.
        assertTrue(activity.config.loaded);
        assertEquals("Template", activity.getTitle().toString());
        assertTrue(activity.getSupportActionBar().isShowing());
        for (int id : new int[]{R.id.splashscreen, R.id.navi_bar, R.id.textView, R.id.pb}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(Color.parseColor("#303F9F"), activity.getWindow().getStatusBarColor());
        assertTrue(activity.webView.getSettings().getUserAgentString().endsWith(activity.config.userAgentSuffix));
        assertEquals(activity.config.baseUrl, web().getLastLoadedUrl());
    }

    @Test
    public void splashIsGoneFourSecondsLater() {
        View splash = activity.findViewById(R.id.splashscreen);
        // Example: createdAt 100 and now 350 gives 3749 ms, bringing the clock to 3999 ms after
        // creation with the splash still shown; one more millisecond reaches 4000 and hides it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(createdAt + 3999 - SystemClock.uptimeMillis()));
        assertEquals(View.VISIBLE, splash.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void naviBarDrivesTheWebView() {
        withHistory();
        activity.findViewById(R.id.back_btn).performClick();
        assertEquals(1, web().getGoBackInvocations());
        activity.findViewById(R.id.forward_btn).performClick();
        assertEquals(1, web().getGoForwardInvocations());
        activity.findViewById(R.id.refresh_btn).performClick();
        assertEquals(1, web().getReloadInvocations());
        // Loading another page first means the home assertion proves the button loaded baseUrl
        // again, not that it was left from startup.
        activity.webView.loadUrl(PAGE);
        activity.findViewById(R.id.home_btn).performClick();
        assertEquals(activity.config.baseUrl, web().getLastLoadedUrl());
    }

    @Test
    public void backClosesVideoThenGoesBackThenAsksBeforeQuitting() {
        Answers video = new Answers();
        chrome().onShowCustomView(new View(activity), video);
        withHistory();
        // With a video shown, the first back only closes it (hidden 1, no goBack); the second goes
        // back; the history then has nothing behind it, so the third shows the quit prompt.
        activity.onBackPressed();
        assertEquals(1, video.hidden);
        assertEquals(0, web().getGoBackInvocations());
        activity.onBackPressed();
        assertEquals(1, web().getGoBackInvocations());

        activity.onBackPressed();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // The negative button closes the prompt and leaves the activity running.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(prompt.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backWithoutTheQuitPromptAsksNothing() {
        activity.config.quitPrompt = false;
        activity.onBackPressed();
        // With quitPrompt off, back shows no dialog; this test does not check whether the activity
        // finishes.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void webLinksStayAndOtherSchemesOpenOutside() {
        // http, https and asset file URLs return false, so the WebView loads them itself.
        for (String url : new String[]{"http://example.com/", PAGE, "file:///android_asset/www/index.html"}) {
            assertFalse(url, client().shouldOverrideUrlLoading(activity.webView, url));
        }
        // Any other scheme returns true and is handed to an ACTION_VIEW intent with the same URI.
        assertTrue(client().shouldOverrideUrlLoading(activity.webView, "tel:123"));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("tel:123"), outside.getData());
    }

    @Test
    public void aLinkNoAppOpensStartsNothingAndToastsInDebugMode() {
        // With activity checking on, startActivity fails for intents nothing resolves, so the
        // mailto link starts nothing and, in debug mode, shows exactly one toast.
        shadowOf(app).checkActivities(true);
        activity.config.debugMode = true;
        int toasts = ShadowToast.shownToastCount();
        assertTrue(client().shouldOverrideUrlLoading(activity.webView, "mailto:a@example.com"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void aFailedLoadShowsTheErrorPageOnceAndSslErrorsCancel() {
        // The key and ciphertext are passed as they stand; the result is the error page address
        // the activity itself uses.
        String errorPage = activity.config.decryptWithKey("0.10951148383719556", "vBpegEAyXdP3YH3eCQZ3XQcM2ia9aqDfKkTp437H75KxPbfCSeoldOcXE9u3CuuB");
        activity.webView.loadDataWithBaseURL(errorPage, "", "text/html", null, errorPage);
        // An error raised while the error page itself is current loads baseUrl rather than the
        // error page again.
        client().onReceivedError(activity.webView, WebViewClient.ERROR_HOST_LOOKUP, "lookup", PAGE);
        assertEquals(activity.config.baseUrl, web().getLastLoadedUrl());

        activity.webView.loadUrl(PAGE);
        // An error on any other page loads the error page.
        client().onReceivedError(activity.webView, WebViewClient.ERROR_HOST_LOOKUP, "lookup", PAGE);
        assertEquals(errorPage, web().getLastLoadedUrl());

        boolean[] cancelled = {false};
        // A handler that only records cancel(); the null SslError shows the client cancels without
        // inspecting the error.
        client().onReceivedSslError(activity.webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void aDownloadCarriesTypeHeadersAndName() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        startDownload();
        ShadowDownloadManager.ShadowRequest request = shadowOf(queued());
        assertEquals(PDF, request.getMimeType());
        List<String> headers = new ArrayList<>();
        // Only header values are collected, so the check does not depend on the header names the
        // activity chose.
        for (Pair<String, String> header : request.getRequestHeaders()) {
            headers.add(header.second);
        }
        assertTrue(headers.contains("session=42"));
        assertTrue(headers.contains("agent/1.0"));
        // Title and destination file name both come from the filename in the Content-Disposition
        // header.
        assertEquals("report.pdf", request.getTitle().toString());
        assertTrue(request.getDestination().getPath().endsWith("/report.pdf"));
    }

    @Test
    public void aDownloadWaitsForStoragePermission() {
        // Without the storage permission nothing is enqueued and permission is requested with code
        // 100; the grant result then enqueues the held download, making the count 1.
        startDownload();
        assertEquals(0, shadowOf(downloads()).getRequestCount());
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(100, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PERMISSION_GRANTED});
        assertEquals(1, shadowOf(downloads()).getRequestCount());
    }

    @Test
    @Config(shadows = MimeTypeFromRequest.class)
    public void aFinishedDownloadOpensInAViewer() throws IOException {
        File file = finishDownload();
        // The viewer is started from the application, which is why FLAG_ACTIVITY_NEW_TASK is
        // required alongside the read grant.
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("content", viewer.getData().getScheme());
        assertEquals("com.pridetix.template.fileprovider", viewer.getData().getAuthority());
        assertEquals(PDF, viewer.getType());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION;
        assertEquals(flags, viewer.getFlags() & flags);
        // Reading through the content resolver proves the FileProvider URI maps back to the file
        // written by finishDownload.
        try (InputStream in = app.getContentResolver().openInputStream(viewer.getData())) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
        // After completion the activity has unregistered its download receiver.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
    }

    @Test
    @Config(shadows = MimeTypeFromRequest.class)
    public void aFinishedDownloadWithoutViewerToasts() throws IOException {
        // With activity checking on no viewer resolves, so nothing starts and the finish path
        // shows two more toasts.
        shadowOf(app).checkActivities(true);
        int toasts = ShadowToast.shownToastCount();
        finishDownload();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }

    @Test
    public void uploadOffersCameraAndPickerAndGivesThePickTheCameraFileOrNull() {
        installCamera();
        Answers picked = new Answers();
        ShadowActivity.IntentForResult chooser = choose(picked);
        // Request code 1 identifies chooser results; the picker rides in EXTRA_INTENT.
        assertEquals(1, chooser.requestCode);
        Intent picker = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Uri pick = Uri.parse("content://media/external/images/media/1");
        // A pick arrives as the result intent's data and is passed to the callback as a
        // one-element array.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(pick));
        assertArrayEquals(new Uri[]{pick}, picked.files);

        Answers captured = new Answers();
        chooser = choose(captured);
        // The camera intent is the first initial intent; its EXTRA_OUTPUT names a photo file the
        // activity already created.
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(new File(photo.getPath()).isFile());
        // A success with null data means the camera wrote the photo, so the callback gets that
        // file's path.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(photo.getPath(), captured.files[0].getPath());

        Answers cancelled = new Answers();
        Intent cancelledChooser = choose(cancelled).intent;
        // A cancel answers the callback with null.
        shadowOf(activity).receiveResult(cancelledChooser, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.answered);
        assertNull(cancelled.files);
        // A second cancel for the same chooser must not throw, although its callback was already
        // answered.
        shadowOf(activity).receiveResult(cancelledChooser, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void aSecondChooserAnswersTheFirstWithNull() {
        Answers first = new Answers();
        choose(first);
        // Opening a second chooser answers the still pending first callback with null.
        choose(new Answers());
        assertTrue(first.answered);
        assertNull(first.files);
    }

    @Test
    public void locationWaitsForPermissionThenIsAnsweredAtOnce() {
        Answers waiting = new Answers();
        // Without the location permission the callback waits and permission is requested with code
        // 99.
        chrome().onGeolocationPermissionsShowPrompt(PAGE, waiting);
        assertNull(waiting.allowed);
        assertEquals(99, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(99, new String[]{ACCESS_FINE_LOCATION}, new int[]{PERMISSION_GRANTED});
        assertEquals(Boolean.TRUE, waiting.allowed);

        Answers granted = new Answers();
        // Once the permission is held, a new prompt is answered with true at once.
        chrome().onGeolocationPermissionsShowPrompt(PAGE, granted);
        assertEquals(Boolean.TRUE, granted.allowed);
    }

    @Test
    public void fullScreenVideoCoversTheWebViewUntilStopAndRefusesASecond() {
        Answers first = new Answers();
        Answers second = new Answers();
        View video = new View(activity);
        View container = activity.findViewById(R.id.customViewContainer);
        // The video is put in the container, the container shown and the WebView hidden.
        chrome().onShowCustomView(video, first);
        assertSame(container, video.getParent());
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.GONE, activity.webView.getVisibility());
        // A second video while one is shown is refused by hiding it at once; the first stays
        // untouched.
        chrome().onShowCustomView(new View(activity), second);
        assertEquals(1, second.hidden);
        assertEquals(0, first.hidden);

        // Stopping the activity closes the shown video and restores the WebView.
        controller.pause().stop();
        assertEquals(1, first.hidden);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
    }

    @Test
    public void theBridgeRefreshGoesBack() throws Exception {
        withHistory();
        // The interface name is decrypted with the config's key; the bridge is the object the
        // activity registered under it.
        Object bridge = web().getJavascriptInterface(activity.config.decryptWithKey("0.05788307869033815", "d0xGOQhjPzQnj3bUdybd2w=="));
        Method refresh = bridge.getClass().getMethod("refresh");
        assertTrue(refresh.isAnnotationPresent(JavascriptInterface.class));
        // Lets reflection call the method even when the bridge's class is not public.
        refresh.setAccessible(true);
        refresh.invoke(bridge);
        // The bridge's effect is posted to the main looper, so it is run before goBack is counted.
        idle();
        assertEquals(1, web().getGoBackInvocations());
    }

    @Test
    public void progressBarShowsBelowHundredWhileEnabled() {
        View bar = activity.progressBar;
        // 100 hides the bar, 40 shows it at 40, and a disabled bar stays hidden at any value.
        chrome().onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, bar.getVisibility());
        chrome().onProgressChanged(activity.webView, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, activity.progressBar.getProgress());
        chrome().onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, bar.getVisibility());

        activity.config.showProgressBar = false;
        chrome().onProgressChanged(activity.webView, 40);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void debugModeInjectsTheConsoleIntoAFinishedPage() throws IOException {
        activity.config.debugMode = true;
        client().onPageFinished(activity.webView, activity.config.baseUrl);
        // The expected bytes come from the build's generated copy of the console script, which the
        // injected javascript: URL must carry in Base64.
        byte[] console = Files.readAllBytes(Paths.get("target", "generated-assets", "vconsole.min.js"));
        String injection = web().getLastLoadedUrl();
        assertTrue(injection.startsWith("javascript:"));
        assertTrue(injection.contains(Base64.getEncoder().encodeToString(console)));
    }

    @Test
    public void debugModeWithoutTheConsoleAssetToasts() {
        activity.config.debugMode = true;
        Resources resources = activity.getResources();
        // Replacing the activity's resources with an empty AssetManager makes the console asset
        // unreadable, so the page gets one toast and no injection.
        ReflectionHelpers.setField(ContextThemeWrapper.class, activity, "mResources",
                new Resources(new AssetManager(), resources.getDisplayMetrics(), resources.getConfiguration()));
        int toasts = ShadowToast.shownToastCount();
        client().onPageFinished(activity.webView, activity.config.baseUrl);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(activity.config.baseUrl, web().getLastLoadedUrl());
    }

    @Test
    public void theFooterOpensItsLinkAndTheNoticeOutlivesAFinishedPage() {
        // The footer opens a hierarchical URI in an outside viewer.
        activity.findViewById(R.id.textView).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getData().isHierarchical());
        // A finished page afterwards leaves verified set and does not finish the activity.
        client().onPageFinished(activity.webView, activity.config.baseUrl);
        assertTrue(activity.config.verified);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void verifyFlagFailsWhenTheNoticeStateChanges() {
        ConfigLoader config = activity.config;
        // verifyFlag returns true only for the current verified state and false for its opposite.
        assertTrue(config.verifyFlag(app, config.verified));
        assertFalse(config.verifyFlag(app, !config.verified));
    }

    @Test
    public void theWebViewPausesAndResumesWithTheActivity() {
        // Built only through create and start, so the WebView has not been resumed until resume()
        // runs.
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class).create().start();
        ShadowWebView view = shadowOf(started.get().webView);
        assertFalse(view.wasOnResumeCalled());
        started.resume();
        assertTrue(view.wasOnResumeCalled());
        started.pause();
        assertTrue(view.wasOnPauseCalled());
    }

    @Test
    public void aConfigUnderAnotherPackageNameIsNotLoaded() {
        // A context reporting another package name makes ConfigLoader refuse the config and show
        // one toast.
        Context other = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.other";
            }
        };
        int toasts = ShadowToast.shownToastCount();
        assertFalse(new ConfigLoader(other).loaded);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void withoutAConfigTheActivityResumesPausesAndLeavesOnBack() {
        // Swapping the application's base context for one with empty assets leaves no config to
        // read, so the activity creates no WebView, survives pause, and finishes on back.
        ReflectionHelpers.setField(app, "mBase", new ContextWrapper(app.getBaseContext()) {
            @Override
            public AssetManager getAssets() {
                return new AssetManager();
            }
        });
        MainActivity bare = Robolectric.buildActivity(MainActivity.class).setup().pause().get();
        assertNull(bare.webView);
        bare.onBackPressed();
        assertTrue(bare.isFinishing());
    }
}
