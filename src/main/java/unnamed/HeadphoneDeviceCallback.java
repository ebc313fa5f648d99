/*
 * Passes each audio-device removal to HeadphoneManager, which checks the outputs again. Removing
 * some unrelated device therefore does not count as the headphones being gone.
 */
package unnamed;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

public final class HeadphoneDeviceCallback extends AudioDeviceCallback {
    public final HeadphoneManager manager;

    public HeadphoneDeviceCallback(HeadphoneManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        manager.onHeadphonesGone();
    }
}
