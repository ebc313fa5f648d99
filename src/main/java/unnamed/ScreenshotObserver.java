package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * A change under the images collection may be a screenshot being saved.
 */
public final class ScreenshotObserver extends ContentObserver {
    public final ScreenProtectionManager manager;

    public ScreenshotObserver(ScreenProtectionManager manager, Handler handler) {
        super(handler);
        this.manager = manager;
    }

    @Override
    public final void onChange(boolean selfChange) {
        manager.callback.map(manager);
    }
}
