package unnamed;

import android.hardware.display.DisplayManager;

/**
 * A new or changed display may be a recording or casting target; a removed one is no threat.
 */
public final class DisplayChangeListener implements DisplayManager.DisplayListener {
    public final ScreenProtectionManager manager;

    public DisplayChangeListener(ScreenProtectionManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onDisplayAdded(int displayId) {
        manager.callback.map(manager);
    }

    @Override
    public final void onDisplayChanged(int displayId) {
        manager.callback.map(manager);
    }

    @Override
    public final void onDisplayRemoved(int displayId) {
    }
}
