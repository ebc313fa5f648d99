package unnamed;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Holds what MainActivity registers for screen protection, so onDestroy can release exactly that.
 * Rechecks run on a thread of its own rather than on the activity's pool.
 */
public final class ScreenProtectionManager {
    public final Activity activity;
    public final MainActivityCallback callback;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public ScreenCaptureListener screenCaptureCallback;
    public Consumer<Integer> screenRecordingCallback;
    public DisplayChangeListener displayListener;
    public ScreenshotObserver screenshotObserver;

    public ScreenProtectionManager(Activity activity, MainActivityCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }
}
