/*
 * Builds one DownloadManager request for each WebView download and queues it with the activity's
 * download service. The file name is guessed from the URL, Content-Disposition and MIME type, and
 * failures are only logged.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.pelsavo.platform.MainActivity;

/**
 * Hands WebView downloads to the system DownloadManager with the session's cookies and user
 * agent, since the portal's files need the signed-in session.
 */
public final class AppDownloadListener implements DownloadListener {
    public final MainActivity activity;

    public AppDownloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        try {
            String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType(mimeType);
            // getCookie gives the cookies the WebView holds for this URL, so the download server
            // sees the same session as the page did.
            request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url));
            request.addRequestHeader("User-Agent", userAgent);
            // The same guessed name is used as the notification title and as the file name in the
            // public Downloads directory.
            request.setTitle(fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        } catch (Exception e) {
            // Any failure while building or queueing the request ends here, such as a URL
            // DownloadManager will not take. The user then gets no download and no message, and
            // the WebView is left as it was.
            Log.e("AppDownloadListener", "Download failed: " + url, e);
        }
    }
}
