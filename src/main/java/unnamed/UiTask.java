/*
 * Shows its message in the activity's security dialog. The kind is stored, but run ignores it, so
 * every kind shows the same dialog.
 */
package unnamed;

import com.pelsavo.platform.MainActivity;

/** kind 2 shows the message in the security dialog. */
public final class UiTask implements Runnable {
    public final MainActivity activity;
    public final String message;
    public final int kind;

    public UiTask(MainActivity activity, String message, int kind) {
        this.activity = activity;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public final void run() {
        activity.showSecurityDialog(message);
    }
}
