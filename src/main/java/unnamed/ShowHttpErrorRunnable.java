package unnamed;

/**
 * The error screen for a main-frame page the server answered with an HTTP error (kind 1).
 */
public final class ShowHttpErrorRunnable implements Runnable {
    public final AppWebViewClient client;
    public final int statusCode;
    public final int kind;

    public ShowHttpErrorRunnable(AppWebViewClient client, int statusCode, int kind) {
        this.client = client;
        this.statusCode = statusCode;
        this.kind = kind;
    }

    @Override
    public void run() {
        ShowErrorRunnable.showErrorPage(client.activity.webView, "حدث خطأ في الخادم", "HTTP " + statusCode);
    }
}
