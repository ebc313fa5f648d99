package unnamed;

import android.Manifest;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pelsavo.platform.MainActivity;

import java.util.ArrayList;

/**
 * Shows fullscreen elements in the activity's container and hands file choosers and camera or
 * microphone requests to the activity's result launchers.
 */
public final class WebViewDefaults extends WebChromeClient {

    public final MainActivity activity;
    public final WebView webView;
    public final ViewGroup container;
    public final MainActivityCallback callback;
    public final FullscreenBridge fullscreenBridge;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    // The page reports what it is about to show fullscreen from the JavaBridge thread. Without a
    // report the element is taken for a video.
    public volatile boolean isVideo = true;

    public WebViewDefaults(MainActivity activity, WebView webView, ViewGroup container, MainActivityCallback callback) {
        this.activity = activity;
        this.webView = webView;
        this.container = container;
        this.callback = callback;
        this.fullscreenBridge = new FullscreenBridge(this);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback viewCallback) {
        // Only one fullscreen view at a time; a second one is refused at once.
        if (customView != null) {
            viewCallback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = viewCallback;
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        // A video turns the screen to landscape; a PDF stays portrait.
        callback.map(Boolean.valueOf(isVideo));
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        container.removeView(customView);
        customView = null;
        container.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
        callback.map(Boolean.FALSE);
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The page waits for an answer to every chooser, so an unanswered one is cancelled first.
        if (activity.fileChooserCallback != null) {
            activity.fileChooserCallback.onReceiveValue(null);
        }
        activity.fileChooserCallback = filePathCallback;
        try {
            activity.fileChooserLauncher.launch(fileChooserParams.createIntent());
        } catch (Exception e) {
            // Answered here, so true: returning false would let the WebView answer it a second time.
            activity.fileChooserCallback = null;
            filePathCallback.onReceiveValue(null);
        }
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        ArrayList<String> permissions = new ArrayList<>();
        for (String resource : request.getResources()) {
            if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                permissions.add(Manifest.permission.CAMERA);
            } else if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            } else {
                // The grant covers every resource asked for, so a request with anything beyond
                // camera and microphone is refused whole.
                request.deny();
                return;
            }
        }
        activity.pendingPermissionRequest = request;
        activity.mediaCaptureLauncher.launch(permissions.toArray(new String[0]));
    }
}
