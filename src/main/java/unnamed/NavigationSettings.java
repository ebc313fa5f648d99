package unnamed;

import com.pelsavo.platform.MainActivity;

/**
 * kind 0 is told that headphones were unplugged and shows the headphones dialog; kind 1 answers
 * whether navigation is blocked, which it is while a dialog is shown.
 */
public final class NavigationSettings {
    public final MainActivity activity;
    public final int kind;

    public NavigationSettings(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public final Object get() {
        switch (kind) {
            case 0:
                activity.runOnUiThread(new StartupCheckTask(activity, 5));
                return null;
            default:
                return Boolean.valueOf(activity.dialogShown);
        }
    }
}
