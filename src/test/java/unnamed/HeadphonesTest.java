/*
 * Checks when the activity warns that headphones were disconnected. The warning must appear for
 * startup check step 5, for removal of the only headset output device, and for a headset-plug
 * broadcast with state 0. Removing one device while another stays attached, or a plug broadcast
 * with state 1, must leave the latest dialog unchanged.
 */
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
    static AudioDeviceInfo device(int type) {
        return AudioDeviceInfoBuilder.newBuilder().setType(type).build();
    }

    static ShadowAudioManager audio(MainActivity a) {
        return shadowOf(a.getApplicationContext().getSystemService(AudioManager.class));
    }

    /**
     * Runs the main looper's queue first, because the warning is posted rather than shown at once.
     */
    static void assertHeadphonesDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ScreenProtectionTest.message().contains("سماعات الرأس"));
    }

    @Test
    public void stepFiveShowsHeadphonesDialog() throws Exception {
        // Runs startup check step 5 directly on the test thread against an already started
        // activity.
        new StartupCheckTask(PagesTest.start(), 5).run();
        assertHeadphonesDialog();
    }

    @Test
    public void removingTheOnlyHeadsetShowsDialog() throws Exception {
        MainActivity a = PagesTest.start();
        AudioDeviceInfo headset = device(AudioDeviceInfo.TYPE_WIRED_HEADSET);
        audio(a).addOutputDevice(headset, true);
        // The true flag makes the shadow notify registered audio device callbacks, which is how
        // the activity learns of the change.
        audio(a).removeOutputDevice(headset, true);
        assertHeadphonesDialog();
    }

    @Test
    public void removalWithAHeadsetStillConnectedShowsNothing() throws Exception {
        MainActivity a = PagesTest.start();
        AudioDeviceInfo wired = device(AudioDeviceInfo.TYPE_WIRED_HEADPHONES);
        // The Bluetooth A2DP output stays connected after the wired headphones are removed, so no
        // new dialog should appear.
        audio(a).addOutputDevice(device(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP), true);
        audio(a).addOutputDevice(wired, true);
        // Comparing the latest dialog by identity before and after shows that no new dialog was
        // created.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        audio(a).removeOutputDevice(wired, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void onlyTheUnplugBroadcastShowsDialog() throws Exception {
        MainActivity a = PagesTest.start();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // State 1 reports a plug-in; only the state 0 broadcast below should warn.
        a.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        a.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertHeadphonesDialog();
    }
}
