package unnamed;

import android.webkit.WebView;

import com.pelsavo.platform.MainActivity;

import java.util.concurrent.ExecutorService;

/**
 * Holds what the update check needs. onDestroy sets cancelled so a check still running shows no
 * dialog on a destroyed activity.
 */
public final class UpdateManager {
    public final MainActivity activity;
    public final WebView webView;
    public final ExecutorService executor;
    public volatile boolean cancelled = false;

    public UpdateManager(MainActivity activity, WebView webView, ExecutorService executor) {
        this.activity = activity;
        this.webView = webView;
        this.executor = executor;
    }
}
