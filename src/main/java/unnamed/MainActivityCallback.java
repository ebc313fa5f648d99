package unnamed;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;

import com.pelsavo.platform.MainActivity;


/**
 * kind 0: a screen protection signal (value is the ScreenProtectionManager); 1: fullscreen video on
 * or off (value is a Boolean); 2: the file chooser's Uri[] (null when cancelled); 3: whether the
 * media permissions were granted.
 */
public final class MainActivityCallback implements ValueMapper {
    public final MainActivity activity;
    public final int kind;

    public MainActivityCallback(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object map(Object value) {
        switch (kind) {
            case 0:
                // The check reads the package manager and network state, so it stays off the UI thread.
                ((ScreenProtectionManager) value).executor.execute(new StartupCheckTask(activity, 6));
                return null;
            case 1:
                activity.setRequestedOrientation(Boolean.TRUE.equals(value)
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return null;
            case 2:
                {
                    ValueCallback<Uri[]> callback = activity.fileChooserCallback;
                    if (callback != null) {
                        callback.onReceiveValue((Uri[]) value);
                    }
                    activity.fileChooserCallback = null;
                    return null;
                }
            default:
                {
                    PermissionRequest request = activity.pendingPermissionRequest;
                    if (request != null) {
                        if (Boolean.TRUE.equals(value)) {
                            request.grant(request.getResources());
                        } else {
                            request.deny();
                        }
                    }
                    activity.pendingPermissionRequest = null;
                    return null;
                }
        }
    }
}
