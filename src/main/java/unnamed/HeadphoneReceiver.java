/*
 * Turns headset broadcasts into HeadphoneManager.onHeadphonesGone calls. Becoming-noisy always
 * counts, and a headset-plug broadcast counts only when it reports the unplug.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public final class HeadphoneReceiver extends BroadcastReceiver {
    public final HeadphoneManager manager;

    public HeadphoneReceiver(HeadphoneManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The action may be null; because equals is called on the constants, that case just falls
        // through without calling the manager.
        String action = intent.getAction();
        // HEADSET_PLUG is also sent for plugging in; state 0 is the unplug.
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)
            || (AudioManager.ACTION_HEADSET_PLUG.equals(action) && intent.getIntExtra("state", -1) == 0)) {
            manager.onHeadphonesGone();
        }
    }
}
