package unnamed;

import android.webkit.JavascriptInterface;

/**
 * The page's PelsavoFullscreenBridge: it says whether the element about to go fullscreen is a
 * video or a PDF before the WebView asks to show it.
 */
public final class FullscreenBridge {
    public final WebViewDefaults client;

    public FullscreenBridge(WebViewDefaults client) {
        this.client = client;
    }

    @JavascriptInterface
    public void notifyFullscreenElement(boolean isVideo) {
        client.isVideo = isVideo;
    }
}
