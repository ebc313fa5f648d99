package unnamed;

import com.pelsavo.platform.MainActivity;

/**
 * The back key: it first leaves fullscreen, then walks back through the WebView's history, and
 * only then closes the app.
 */
public final class BackPressedHandler {
    public final MainActivity activity;

    public BackPressedHandler(MainActivity activity) {
        this.activity = activity;
    }

    public void handleOnBackPressed() {
        if (activity.webChromeClient.customView != null) {
            activity.webChromeClient.onHideCustomView();
        } else if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            activity.finish();
        }
    }
}
