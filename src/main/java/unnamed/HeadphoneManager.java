package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.pelsavo.platform.AppConfig;
import com.pelsavo.platform.Security;

/**
 * Watches for headphones going away while the app runs: the unplug and becoming-noisy broadcasts,
 * and the device callback for outputs (e.g. USB or Bluetooth) that leave without them.
 */
public final class HeadphoneManager {
    public final Context context;
    public final NavigationSettings settings;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean monitoring;
    public HeadphoneReceiver receiver;
    public HeadphoneDeviceCallback deviceCallback;

    public HeadphoneManager(Context context, NavigationSettings settings) {
        this.context = context;
        this.settings = settings;
        if (AppConfig.INSTANCE.shouldEnableProtection(AppConfig.INSTANCE.getENABLE_HEADPHONE_CHECK())) {
            monitoring = true;
            receiver = new HeadphoneReceiver(this);
            IntentFilter filter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
            filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            // Both actions are system broadcasts, so the receiver must be exported from API 33.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            deviceCallback = new HeadphoneDeviceCallback(this);
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).registerAudioDeviceCallback(deviceCallback, handler);
        }
    }

    public final void onHeadphonesGone() {
        // Another pair (e.g. Bluetooth) may still be connected when one is unplugged, so the
        // outputs are checked again.
        if (monitoring && !Security.INSTANCE.isHeadphoneConnected(context)) {
            settings.get();
        }
    }
}
