/*
 * Runs the app's WebView: it injects a fullscreen-detection script into each page, reports
 * main-frame load and HTTP failures to the activity, and decides which navigations the WebView
 * loads itself. Both page callbacks evaluate the same script, which reports taps and fullscreen
 * requests on PDF-like or video-like elements through window.PelsavoFullscreenBridge when that
 * object exists. The error callbacks act only for the main frame and only while the activity is
 * alive, posting a ShowErrorRunnable or ShowHttpErrorRunnable to the UI thread.
 * shouldOverrideUrlLoading first checks the NavigationSettings flag, then sends .pdf links to a
 * hosted viewer, leaves http and https to the WebView, and hands other schemes to external apps or
 * the store listing.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelsavo.platform.MainActivity;

import java.net.URLEncoder;
import java.util.Locale;

public final class AppWebViewClient extends WebViewClient {
    /**
     * Checked with isFinishing and isDestroyed before any error runnable is posted, and supplies
     * the PackageManager and startActivity used for external links.
     */
    public final MainActivity activity;
    /**
     * get() must yield a Boolean: shouldOverrideUrlLoading casts its result, so a non-Boolean
     * value throws ClassCastException and a null one throws NullPointerException on unboxing.
     */
    public final NavigationSettings settings;

    /**
     * Keeps both references as given without null checks, so a null activity would fail on the
     * first main-frame error or external link.
     */
    public AppWebViewClient(MainActivity activity, NavigationSettings settings) {
        this.activity = activity;
        this.settings = settings;
    }

    /**
     * Runs the injection as soon as the new page's content is committed for drawing, before
     * loading finishes, so taps made early in the load are already observed.
     */
    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        // A null view skips injection silently; onPageFinished makes the same check.
        if (view != null) {
            // The window.__pelsavoFsInjected guard means the script installs its hooks once per
            // document, even though both onPageCommitVisible and onPageFinished run it. A new page
            // load gets a fresh window, so the script is injected again. It calls
            // window.PelsavoFullscreenBridge.notifyFullscreenElement only when that object exists.
            // It passes false for a PDF-like target and true for a video-like one. The PDF test
            // runs first, so an element that matches both reports false. Listeners use the capture
            // phase, so they see taps before page handlers can stop propagation. Element.prototype
            // is hooked before HTMLElement.prototype. When HTMLElement then inherits the wrapped
            // method, the __pelsavoHooked mark stops a second wrap. Iframes are rescanned every 1500
            // ms to catch frames added later. Frames whose document cannot be read, such as
            // cross-origin ones, throw and are skipped.
            String js = "(function() {\n" +
                    "    if (window.__pelsavoFsInjected) return;\n" +
                    "    window.__pelsavoFsInjected = true;\n" +
                    "\n" +
                    "    function isPdfTarget(el) {\n" +
                    "        if (!el) return false;\n" +
                    "        try {\n" +
                    "            var tag = (el.tagName || '').toUpperCase();\n" +
                    "            var id = (el.id || '').toLowerCase();\n" +
                    "            var cls = (typeof el.className === 'string' ? el.className : '').toLowerCase();\n" +
                    "            var l10n = el.getAttribute ? (el.getAttribute('data-l10n-id') || '').toLowerCase() : '';\n" +
                    "            var title = (el.title || '').toLowerCase();\n" +
                    "            var src = (el.src || '').toLowerCase();\n" +
                    "\n" +
                    "            if (id.indexOf('pdf') !== -1 || id.indexOf('viewer') !== -1 || id.indexOf('outercontainer') !== -1) return true;\n" +
                    "            if (cls.indexOf('pdf') !== -1 || cls.indexOf('presentationmode') !== -1 || cls.indexOf('pdfviewer') !== -1) return true;\n" +
                    "            if (l10n.indexOf('presentation') !== -1) return true;\n" +
                    "            if (title.indexOf('presentation') !== -1 || title.indexOf('\u0639\u0631\u0636 \u062a\u0642\u062f\u064a\u0645') !== -1) return true;\n" +
                    "            if (src.indexOf('pdf') !== -1 || src.indexOf('viewer.html') !== -1) return true;\n" +
                    "            if (el.closest && el.closest('#outerContainer, .pdfViewer, #viewerContainer, #toolbarViewer, [class*=\"pdf\"]')) return true;\n" +
                    "        } catch(e) {}\n" +
                    "        return false;\n" +
                    "    }\n" +
                    "\n" +
                    "    function isVideoTarget(el) {\n" +
                    "        if (!el) return false;\n" +
                    "        try {\n" +
                    "            var tag = (el.tagName || '').toUpperCase();\n" +
                    "            if (tag === 'VIDEO') return true;\n" +
                    "            if (el.querySelector && el.querySelector('video')) return true;\n" +
                    "            if (el.closest && el.closest('video, .plyr, .video-js, [class*=\"vjs-\"], [class*=\"plyr__\"]')) return true;\n" +
                    "            if (tag === 'IFRAME') {\n" +
                    "                var src = (el.src || '').toLowerCase();\n" +
                    "                if (src.indexOf('youtube') !== -1 || src.indexOf('vimeo') !== -1 || src.indexOf('video') !== -1 || src.indexOf('stream') !== -1) return true;\n" +
                    "            }\n" +
                    "        } catch(e) {}\n" +
                    "        return false;\n" +
                    "    }\n" +
                    "\n" +
                    "    function notifyNative(isVideo) {\n" +
                    "        try {\n" +
                    "            if (window.PelsavoFullscreenBridge && window.PelsavoFullscreenBridge.notifyFullscreenElement) {\n" +
                    "                window.PelsavoFullscreenBridge.notifyFullscreenElement(isVideo);\n" +
                    "            }\n" +
                    "        } catch(e) {}\n" +
                    "    }\n" +
                    "\n" +
                    "    function attachListeners(win, doc) {\n" +
                    "        if (!win || !doc || doc.__pelsavoListenersAttached) return;\n" +
                    "        doc.__pelsavoListenersAttached = true;\n" +
                    "\n" +
                    "        function handleInteraction(e) {\n" +
                    "            var target = e.target;\n" +
                    "            if (!target) return;\n" +
                    "            if (isPdfTarget(target)) {\n" +
                    "                notifyNative(false);\n" +
                    "            } else if (isVideoTarget(target)) {\n" +
                    "                notifyNative(true);\n" +
                    "            }\n" +
                    "        }\n" +
                    "\n" +
                    "        doc.addEventListener('pointerdown', handleInteraction, true);\n" +
                    "        doc.addEventListener('click', handleInteraction, true);\n" +
                    "\n" +
                    "        try {\n" +
                    "            var hookProto = function(proto) {\n" +
                    "                if (!proto) return;\n" +
                    "                var orig = proto.requestFullscreen || proto.webkitRequestFullscreen || proto.mozRequestFullScreen || proto.msRequestFullscreen;\n" +
                    "                if (!orig || orig.__pelsavoHooked) return;\n" +
                    "\n" +
                    "                var wrapper = function() {\n" +
                    "                    try {\n" +
                    "                        if (isPdfTarget(this)) {\n" +
                    "                            notifyNative(false);\n" +
                    "                        } else if (isVideoTarget(this)) {\n" +
                    "                            notifyNative(true);\n" +
                    "                        }\n" +
                    "                    } catch(e) {}\n" +
                    "                    return orig.apply(this, arguments);\n" +
                    "                };\n" +
                    "                wrapper.__pelsavoHooked = true;\n" +
                    "\n" +
                    "                if (proto.requestFullscreen) proto.requestFullscreen = wrapper;\n" +
                    "                if (proto.webkitRequestFullscreen) proto.webkitRequestFullscreen = wrapper;\n" +
                    "            };\n" +
                    "\n" +
                    "            if (win.Element && win.Element.prototype) hookProto(win.Element.prototype);\n" +
                    "            if (win.HTMLElement && win.HTMLElement.prototype) hookProto(win.HTMLElement.prototype);\n" +
                    "        } catch(e) {}\n" +
                    "    }\n" +
                    "\n" +
                    "    attachListeners(window, document);\n" +
                    "\n" +
                    "    function scanFrames() {\n" +
                    "        try {\n" +
                    "            var frames = document.querySelectorAll('iframe');\n" +
                    "            for (var i = 0; i < frames.length; i++) {\n" +
                    "                try {\n" +
                    "                    var fWin = frames[i].contentWindow;\n" +
                    "                    var fDoc = frames[i].contentDocument || (fWin ? fWin.document : null);\n" +
                    "                    if (fWin && fDoc) {\n" +
                    "                        attachListeners(fWin, fDoc);\n" +
                    "                    }\n" +
                    "                } catch(e) {}\n" +
                    "            }\n" +
                    "        } catch(e) {}\n" +
                    "    }\n" +
                    "\n" +
                    "    scanFrames();\n" +
                    "    setInterval(scanFrames, 1500);\n" +
                    "})();";
            // The null callback discards the result: the script returns nothing and reports only
            // through the bridge object.
            view.evaluateJavascript(js, null);
        }
    }

    /**
     * Evaluates the same script again once loading finishes. On a document where
     * onPageCommitVisible already ran it, the __pelsavoFsInjected guard makes this run return at
     * once; otherwise this is where the hooks get installed.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (view != null) {
            // isPdfTarget lowercases id, class, data-l10n-id, title and src and matches
            // substrings, so an id such as viewerContainer hits through 'viewer'; a non-string
            // className, as on SVG elements, counts as empty. isVideoTarget accepts a VIDEO tag,
            // an element containing a video or lying inside a video or player-class ancestor, or
            // an IFRAME whose src contains one of the listed words. The __pelsavoListenersAttached
            // flag on each document keeps the repeated frame scan from adding listeners twice.
            // hookProto wraps the first fullscreen method it finds but only reassigns the standard
            // and webkit names.
            String js = "(function() {\n" +
                    "    if (window.__pelsavoFsInjected) return;\n" +
                    "    window.__pelsavoFsInjected = true;\n" +
                    "\n" +
                    "    function isPdfTarget(el) {\n" +
                    "        if (!el) return false;\n" +
                    "        try {\n" +
                    "            var tag = (el.tagName || '').toUpperCase();\n" +
                    "            var id = (el.id || '').toLowerCase();\n" +
                    "            var cls = (typeof el.className === 'string' ? el.className : '').toLowerCase();\n" +
                    "            var l10n = el.getAttribute ? (el.getAttribute('data-l10n-id') || '').toLowerCase() : '';\n" +
                    "            var title = (el.title || '').toLowerCase();\n" +
                    "            var src = (el.src || '').toLowerCase();\n" +
                    "\n" +
                    "            if (id.indexOf('pdf') !== -1 || id.indexOf('viewer') !== -1 || id.indexOf('outercontainer') !== -1) return true;\n" +
                    "            if (cls.indexOf('pdf') !== -1 || cls.indexOf('presentationmode') !== -1 || cls.indexOf('pdfviewer') !== -1) return true;\n" +
                    "            if (l10n.indexOf('presentation') !== -1) return true;\n" +
                    "            if (title.indexOf('presentation') !== -1 || title.indexOf('\u0639\u0631\u0636 \u062a\u0642\u062f\u064a\u0645') !== -1) return true;\n" +
                    "            if (src.indexOf('pdf') !== -1 || src.indexOf('viewer.html') !== -1) return true;\n" +
                    "            if (el.closest && el.closest('#outerContainer, .pdfViewer, #viewerContainer, #toolbarViewer, [class*=\"pdf\"]')) return true;\n" +
                    "        } catch(e) {}\n" +
                    "        return false;\n" +
                    "    }\n" +
                    "\n" +
                    "    function isVideoTarget(el) {\n" +
                    "        if (!el) return false;\n" +
                    "        try {\n" +
                    "            var tag = (el.tagName || '').toUpperCase();\n" +
                    "            if (tag === 'VIDEO') return true;\n" +
                    "            if (el.querySelector && el.querySelector('video')) return true;\n" +
                    "            if (el.closest && el.closest('video, .plyr, .video-js, [class*=\"vjs-\"], [class*=\"plyr__\"]')) return true;\n" +
                    "            if (tag === 'IFRAME') {\n" +
                    "                var src = (el.src || '').toLowerCase();\n" +
                    "                if (src.indexOf('youtube') !== -1 || src.indexOf('vimeo') !== -1 || src.indexOf('video') !== -1 || src.indexOf('stream') !== -1) return true;\n" +
                    "            }\n" +
                    "        } catch(e) {}\n" +
                    "        return false;\n" +
                    "    }\n" +
                    "\n" +
                    "    function notifyNative(isVideo) {\n" +
                    "        try {\n" +
                    "            if (window.PelsavoFullscreenBridge && window.PelsavoFullscreenBridge.notifyFullscreenElement) {\n" +
                    "                window.PelsavoFullscreenBridge.notifyFullscreenElement(isVideo);\n" +
                    "            }\n" +
                    "        } catch(e) {}\n" +
                    "    }\n" +
                    "\n" +
                    "    function attachListeners(win, doc) {\n" +
                    "        if (!win || !doc || doc.__pelsavoListenersAttached) return;\n" +
                    "        doc.__pelsavoListenersAttached = true;\n" +
                    "\n" +
                    "        function handleInteraction(e) {\n" +
                    "            var target = e.target;\n" +
                    "            if (!target) return;\n" +
                    "            if (isPdfTarget(target)) {\n" +
                    "                notifyNative(false);\n" +
                    "            } else if (isVideoTarget(target)) {\n" +
                    "                notifyNative(true);\n" +
                    "            }\n" +
                    "        }\n" +
                    "\n" +
                    "        doc.addEventListener('pointerdown', handleInteraction, true);\n" +
                    "        doc.addEventListener('click', handleInteraction, true);\n" +
                    "\n" +
                    "        try {\n" +
                    "            var hookProto = function(proto) {\n" +
                    "                if (!proto) return;\n" +
                    "                var orig = proto.requestFullscreen || proto.webkitRequestFullscreen || proto.mozRequestFullScreen || proto.msRequestFullscreen;\n" +
                    "                if (!orig || orig.__pelsavoHooked) return;\n" +
                    "\n" +
                    "                var wrapper = function() {\n" +
                    "                    try {\n" +
                    "                        if (isPdfTarget(this)) {\n" +
                    "                            notifyNative(false);\n" +
                    "                        } else if (isVideoTarget(this)) {\n" +
                    "                            notifyNative(true);\n" +
                    "                        }\n" +
                    "                    } catch(e) {}\n" +
                    "                    return orig.apply(this, arguments);\n" +
                    "                };\n" +
                    "                wrapper.__pelsavoHooked = true;\n" +
                    "\n" +
                    "                if (proto.requestFullscreen) proto.requestFullscreen = wrapper;\n" +
                    "                if (proto.webkitRequestFullscreen) proto.webkitRequestFullscreen = wrapper;\n" +
                    "            };\n" +
                    "\n" +
                    "            if (win.Element && win.Element.prototype) hookProto(win.Element.prototype);\n" +
                    "            if (win.HTMLElement && win.HTMLElement.prototype) hookProto(win.HTMLElement.prototype);\n" +
                    "        } catch(e) {}\n" +
                    "    }\n" +
                    "\n" +
                    "    attachListeners(window, document);\n" +
                    "\n" +
                    "    function scanFrames() {\n" +
                    "        try {\n" +
                    "            var frames = document.querySelectorAll('iframe');\n" +
                    "            for (var i = 0; i < frames.length; i++) {\n" +
                    "                try {\n" +
                    "                    var fWin = frames[i].contentWindow;\n" +
                    "                    var fDoc = frames[i].contentDocument || (fWin ? fWin.document : null);\n" +
                    "                    if (fWin && fDoc) {\n" +
                    "                        attachListeners(fWin, fDoc);\n" +
                    "                    }\n" +
                    "                } catch(e) {}\n" +
                    "            }\n" +
                    "        } catch(e) {}\n" +
                    "    }\n" +
                    "\n" +
                    "    scanFrames();\n" +
                    "    setInterval(scanFrames, 1500);\n" +
                    "})();";
            // The result is discarded, as in onPageCommitVisible.
            view.evaluateJavascript(js, null);
        }
    }

    /**
     * Failures of subresources such as images or scripts are ignored here; only a main-frame
     * failure is reported.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request != null && request.isForMainFrame()) {
            // A finishing or destroyed activity is about to drop its views, so neither state gets
            // an error report.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                // Falls back to the fixed text both when error is null and when getDescription
                // returns null, so the runnable never receives null.
                CharSequence errorDesc = error != null ? error.getDescription() : "Unknown Error";
                if (errorDesc == null) errorDesc = "Unknown Error";
                Log.e("PortalWebViewClient", "Network Error: " + errorDesc);
                // runOnUiThread runs the runnable at once when already on the UI thread and posts
                // it otherwise; the client itself is passed along with the description.
                activity.runOnUiThread(new ShowErrorRunnable(this, 3, errorDesc));
            }
        }
    }

    /**
     * Handles responses that arrived with an error status, as opposed to onReceivedError's failed
     * loads.
     */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // A missing response is reported as status 0 rather than failing, and that 0 is also what
        // the runnable receives.
        int statusCode = errorResponse != null ? errorResponse.getStatusCode() : 0;
        // The URL is gathered only for the log line, and stays an empty string when the request or
        // its Uri is missing.
        String url = "";
        if (request != null) {
            Uri reqUrl = request.getUrl();
            if (reqUrl != null) {
                String urlStr = reqUrl.toString();
                if (urlStr != null) url = urlStr;
            }
        }
        // Only a main-frame response is reported; a 404 on an image, for instance, is neither
        // logged nor shown.
        if (request != null && request.isForMainFrame()) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                Log.e("PortalWebViewClient", "HTTP Error " + statusCode + " on URL: " + url);
                // The status code goes to the runnable; the URL does not.
                activity.runOnUiThread(new ShowHttpErrorRunnable(this, statusCode, 1));
            }
        }
    }

    /**
     * Returning true cancels the WebView's own load, false lets it proceed. The checks run in a
     * fixed order (block flag, missing URL, same URL, PDF, web schemes, external apps) and the
     * first that applies decides.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Every navigation is blocked while the settings flag is set
        if ((Boolean) settings.get()) {
            return true;
        }

        // A missing request, Uri or string lets the WebView handle the load as usual.
        if (request == null) return false;
        Uri urlUri = request.getUrl();
        if (urlUri == null) return false;
        String url = urlUri.toString();
        if (url == null) return false;

        // A target equal to the URL already shown is left to the WebView instead of being
        // redirected or handed to another app.
        String viewUrl = view != null ? view.getUrl() : null;
        if (url.equals(viewUrl)) return false;

        // Locale.ROOT keeps lowercasing independent of the device language. Matching is on the end
        // of the URL, so a path ending in /Report.PDF matches but /report.pdf?page=2 does not,
        // because the query follows the extension.
        String lowercaseUrl = url.toLowerCase(Locale.ROOT);
        if (lowercaseUrl.endsWith(".pdf")) {
            try {
                // The original URL, not the lowercased copy, is encoded so it survives as one
                // query parameter; an encoding exception is swallowed and the URL then falls
                // through to the scheme checks below.
                String encodedUrl = URLEncoder.encode(url, "UTF-8");
                // The document is shown inside the same WebView through the viewer page, embedded,
                // instead of being downloaded.
                String pdfViewerUrl = "https://docs.google.com/viewer?embedded=true&url=" + encodedUrl;
                if (view != null) {
                    view.loadUrl(pdfViewerUrl);
                    return true;
                }
                // With no view to load into, the navigation is still cancelled.
                return true;
            } catch (Exception ignored) {}
        }

        // This test is case-sensitive and only lets web links through to the WebView; every other
        // scheme goes on to the intent handling.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }

        try {
            Intent intent;
            if (url.startsWith("intent:")) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // The parsed intent is limited to activities declaring the BROWSABLE category, and
                // any component or selector written into the URI is dropped, so resolution goes
                // through intent filters only.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            } else {
                // Other schemes, such as mailto:, tel: or an app's own scheme, become a plain VIEW
                // intent on the parsed Uri.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            
            // resolveActivity with flags 0 checks for a handler first, so startActivity is only
            // called when some activity can take the intent.
            if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                activity.startActivity(intent);
                return true;
            }

            String fallbackPkg = intent.getPackage();
            if (fallbackPkg != null && !fallbackPkg.isEmpty()) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + fallbackPkg));
                if (activity.getPackageManager().resolveActivity(marketIntent, 0) != null) {
                    activity.startActivity(marketIntent);
                }
            }
            // The navigation is consumed even when nothing could be launched, so the WebView never
            // tries to render a non-web scheme.
            return true;
        } catch (Exception e) {
            Log.w("PortalWebViewClient", "Cannot handle external scheme: " + url, e);
            // Parse failures, such as a malformed intent: URI, and exceptions from startActivity
            // are logged and also cancel the navigation.
            return true;
        }
    }
}
