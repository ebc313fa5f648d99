package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;

import com.pelsavo.platform.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
public class HeadphonesTest {
    static final String HEADPHONES = "سماعات الرأس";

    static AudioDeviceInfo device(int type) {
        return AudioDeviceInfoBuilder.newBuilder().setType(type).build();
    }

    static ShadowAudioManager audio(MainActivity a) {
        return shadowOf(a.getApplicationContext().getSystemService(AudioManager.class));
    }

    @Test
    public void stepFiveShowsHeadphonesDialog() throws Exception {
        MainActivity a = ScreenProtectionTest.start();
        new StartupCheckTask(a, 5).run();
        assertTrue(ScreenProtectionTest.message().contains(HEADPHONES));
    }

    @Test
    public void removingTheOnlyHeadsetShowsDialog() throws Exception {
        MainActivity a = ScreenProtectionTest.start();
        AudioDeviceInfo headset = device(AudioDeviceInfo.TYPE_WIRED_HEADSET);
        audio(a).addOutputDevice(headset, true);
        audio(a).removeOutputDevice(headset, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ScreenProtectionTest.message().contains(HEADPHONES));
    }

    @Test
    public void unplugWithAHeadsetStillConnectedShowsNothing() throws Exception {
        MainActivity a = ScreenProtectionTest.start();
        AudioDeviceInfo wired = device(AudioDeviceInfo.TYPE_WIRED_HEADPHONES);
        audio(a).addOutputDevice(device(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP), true);
        audio(a).addOutputDevice(wired, true);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        audio(a).removeOutputDevice(wired, true);
        a.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unplugBroadcastWithoutHeadsetShowsDialog() throws Exception {
        MainActivity a = ScreenProtectionTest.start();
        a.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ScreenProtectionTest.message().contains(HEADPHONES));
    }
}
