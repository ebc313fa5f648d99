/*
 * Passes each screen-capture notification from the activity on to the manager's callback, with the
 * manager itself as the value.
 */
package unnamed;

import android.app.Activity;

public final class ScreenCaptureListener implements Activity.ScreenCaptureCallback {
    public final ScreenProtectionManager manager;

    public ScreenCaptureListener(ScreenProtectionManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onScreenCaptured() {
        manager.callback.map(manager);
    }
}
