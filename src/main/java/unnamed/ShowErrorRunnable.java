package unnamed;

import android.text.TextUtils;
import android.webkit.WebView;

import com.pelsavo.platform.AppConfig;

/**
 * The error screen for a main-frame load that failed (kind 3): a plain page with the failure and
 * a link back to the portal.
 */
public final class ShowErrorRunnable implements Runnable {
    public final AppWebViewClient client;
    public final int kind;
    public final CharSequence description;

    public ShowErrorRunnable(AppWebViewClient client, int kind, CharSequence description) {
        this.client = client;
        this.kind = kind;
        this.description = description;
    }

    @Override
    public void run() {
        showErrorPage(client.activity.webView, "تعذّر الاتصال بالخادم", description.toString());
    }

    public static void showErrorPage(WebView webView, String title, String detail) {
        String siteUrl = AppConfig.INSTANCE.getSITE_URL();
        // The text comes from the network stack or the server, so it is escaped before it goes
        // into the page.
        String html = "<html dir=\"rtl\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head>"
                + "<body style=\"font-family:sans-serif;text-align:center;padding:24px\">"
                + "<h3>" + TextUtils.htmlEncode(title) + "</h3>"
                + "<p>" + TextUtils.htmlEncode(detail) + "</p>"
                + "<a href=\"" + TextUtils.htmlEncode(siteUrl) + "\">إعادة المحاولة</a>"
                + "</body></html>";
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
