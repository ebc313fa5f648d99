/*
 * Exercises the activity's page handling after startup: link handling, error pages, fullscreen
 * views, file choosers, camera and microphone prompts, downloads and the back key. Each test gets
 * a fresh activity from start, which drains the executor and the main looper and clears
 * dialogShown, so the startup dialog does not affect the results. The helpers req, Answer and
 * Request stand in for WebView's request, callback and permission objects, and they record what
 * the code under test hands back.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.pelsavo.platform.MainActivity;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    static final String SITE = "http://localhost:8080/";
    MainActivity a;
    WebView wv;
    WebViewDefaults chrome;

    /** Lets the startup chain (ending in the security dialog under Robolectric) finish first. */
    static MainActivity start() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Shutting the executor down and waiting up to 20 seconds lets every startup task finish;
        // their posted results then run when the main looper is idled.
        a.executor.shutdown();
        a.executor.awaitTermination(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        a.dialogShown = false;
        return a;
    }

    @Before
    public void setUp() throws Exception {
        a = start();
        wv = a.webView;
        chrome = a.webChromeClient;
    }

    /**
     * Builds a minimal GET request with a user gesture and no headers, for the WebViewClient
     * callbacks.
     */
    static WebResourceRequest req(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    /**
     * Keeps the last value and counts calls, so one class serves both as a file chooser callback
     * and as a fullscreen hide callback.
     */
    static class Answer<T> implements ValueCallback<T>, WebChromeClient.CustomViewCallback {
        T value;
        int calls;
        public void onReceiveValue(T v) { value = v; calls++; }
        public void onCustomViewHidden() { calls++; }
    }

    /**
     * Records grant and deny instead of acting on them, so a test can read what the chrome client
     * decided.
     */
    static class Request extends PermissionRequest {
        final String[] resources;
        String[] granted;
        boolean denied;
        Request(String... resources) { this.resources = resources; }
        public Uri getOrigin() { return Uri.parse(SITE); }
        public String[] getResources() { return resources; }
        public void grant(String[] r) { granted = r; }
        public void deny() { denied = true; }
    }

    @Test
    public void navigation() {
        AppWebViewClient client = (AppWebViewClient) shadowOf(wv).getWebViewClient();
        // While dialogShown is set, an external main-frame link is intercepted; once it is
        // cleared, the WebView loads the link.
        a.dialogShown = true;
        assertTrue(client.shouldOverrideUrlLoading(wv, req("https://example.com/", true)));
        a.dialogShown = false;
        assertFalse(client.shouldOverrideUrlLoading(wv, req("https://example.com/", true)));
        // A PDF on the site is intercepted and loaded through an embedded document viewer, with
        // its address URL-encoded as the url parameter.
        assertTrue(client.shouldOverrideUrlLoading(wv, req(SITE + "notes.pdf", true)));
        assertEquals("https://docs.google.com/viewer?embedded=true&url=http%3A%2F%2Flocalhost%3A8080%2Fnotes.pdf",
                shadowOf(wv).getLastLoadedUrl());

        // No app takes mailto: here, yet the WebView must not load it.
        assertTrue(client.shouldOverrideUrlLoading(wv, req("mailto:a@example.com", true)));
    }

    @Test
    public void errorScreens() {
        AppWebViewClient client = (AppWebViewClient) shadowOf(wv).getWebViewClient();
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_<x>"; }
        };
        // Errors for subresources such as an image must not replace the page, so nothing is loaded
        // as data.
        client.onReceivedError(wv, req(SITE + "a.png", false), error);
        client.onReceivedHttpError(wv, req(SITE + "a.png", false), new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null));
        assertNull(shadowOf(wv).getLastLoadDataWithBaseURL());

        client.onReceivedError(wv, req(SITE, true), error);
        String page = shadowOf(wv).getLastLoadDataWithBaseURL().data;
        // The description is HTML-escaped, so its angle brackets come back as entities, and the
        // retry link points to the site.
        assertTrue(page, page.contains("net::ERR_&lt;x&gt;") && page.contains("href=\"" + SITE + "\""));
        client.onReceivedHttpError(wv, req(SITE, true), new WebResourceResponse("text/html", "utf-8", 503, "Unavailable", null, null));
        // An HTTP error on the main frame shows its status code.
        assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("HTTP 503"));
    }

    @Test
    public void fullscreenVideoTurnsLandscapeAndHideUndoesIt() {
        FullscreenBridge bridge = (FullscreenBridge) shadowOf(wv).getJavascriptInterface("PelsavoFullscreenBridge");
        Answer<Object> hidden = new Answer<>();
        // The bridge reports a video before the view appears, so showing the view requests
        // landscape.
        bridge.notifyFullscreenElement(true);
        chrome.onShowCustomView(new View(a), hidden);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(View.VISIBLE, a.fullscreenVideoContainer.getVisibility());

        chrome.onHideCustomView();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(0, a.fullscreenVideoContainer.getChildCount());
        assertEquals(View.VISIBLE, wv.getVisibility());
        // Hiding calls the stored hide callback exactly once.
        assertEquals(1, hidden.calls);

        // A non-video element keeps portrait.
        bridge.notifyFullscreenElement(false);
        chrome.onShowCustomView(new View(a), hidden);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
    }

    @Test
    public void uploadReturnsPickedFilesAndCancelsThePendingOne() {
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return null; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
        };
        Answer<Uri[]> first = new Answer<>(), second = new Answer<>();
        // Both calls return true. Opening the second chooser answers the first with null, which is
        // its one call.
        assertTrue(chrome.onShowFileChooser(wv, first, params));
        assertTrue(chrome.onShowFileChooser(wv, second, params));
        assertEquals(1, first.calls);

        // The chooser intent is started for a result, so the shadow holds it until receiveResult
        // delivers an answer.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/doc/11")));
        assertArrayEquals(new Uri[] {Uri.parse("content://media/doc/11")}, second.value);
        // After the answer the pending callback is cleared, so a later chooser does not cancel it
        // a second time.
        assertNull(a.fileChooserCallback);

        Answer<Uri[]> cancelled = new Answer<>();
        chrome.onShowFileChooser(wv, cancelled, params);
        // A cancelled picker answers null exactly once.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, cancelled.calls);
        assertNull(cancelled.value);
    }

    @Test
    public void cameraAndMicrophoneAreAskedThenGrantedOrDenied() {
        Request request = new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        chrome.onPermissionRequest(request);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // Video and audio capture map to the CAMERA and RECORD_AUDIO permissions, in the order
        // they were requested.
        assertArrayEquals(new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // When every permission is granted, the original resource names are granted back.
        assertArrayEquals(request.resources, request.granted);

        Request mic = new Request(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        chrome.onPermissionRequest(mic);
        // A denied microphone permission denies the pending request.
        a.onRequestPermissionsResult(asked.requestCode, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(mic.denied);

        Request other = new Request(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID);
        chrome.onPermissionRequest(other);
        // Any resource other than camera or microphone is denied without asking.
        assertTrue(other.denied);
    }

    @Test
    public void downloadGoesToDownloadManagerWithSession() {
        String url = SITE + "files/notes.pdf";
        // The cookie set for the file's address should travel with the download, together with the
        // page's user agent.
        CookieManager.getInstance().setCookie(url, "sid=42");
        shadowOf(wv).getDownloadListener().onDownloadStart(url, "TestAgent/1", "attachment; filename=\"notes.pdf\"", "application/pdf", 10);
        ShadowDownloadManager manager = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(0));
        // The destination file name is taken from the content-disposition header.
        assertEquals("notes.pdf", request.getDestination().getLastPathSegment());
        String headers = request.getRequestHeaders().toString();
        // The pattern requires sid=42 inside the Cookie entry's value, before the next comma.
        assertTrue(headers, headers.matches(".*Cookie [^,]*sid=42.*") && headers.contains("User-Agent TestAgent/1"));
    }

    @Test
    public void backLeavesFullscreenThenGoesBackThenFinishes() {
        chrome.onShowCustomView(new View(a), new Answer<Object>());
        // Back first closes a fullscreen view, then steps back in history, and finishes only when
        // there is no history left.
        a.onBackPressed();
        assertNull(chrome.customView);

        ShadowWebView shadowWebView = shadowOf(wv);
        shadowWebView.setCanGoBack(true);
        a.onBackPressed();
        assertEquals(1, shadowWebView.getGoBackInvocations());

        shadowWebView.setCanGoBack(false);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
