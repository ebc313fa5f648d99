/*
 * Drives the activity's screen protection manager through its triggers and checks which alert
 * dialog is showing or which listeners stay registered. The triggers are an added display, the
 * screen-recording callback and a change notified under the external images URI, and the last test
 * destroys the activity. Each test starts the activity, fires one trigger, then calls settle
 * before reading the latest dialog. The tests reach into the manager's executor, displayListener
 * and screenRecordingCallback fields directly, so these must stay visible to this package.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.WindowManager;

import com.pelsavo.platform.MainActivity;

import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowDisplayManagerGlobal;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreenProtectionTest {
    /**
     * Both the observer registration and the simulated screenshot use this URI:
     * destroyUnregistersListeners counts observers on exactly this URI, and the screenshot test
     * notifies a child URI under it.
     */
    static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * Work can hop from the main looper to the manager's executor and back. The first idle
     * delivers main-thread callbacks that may submit executor work. get() blocks until the empty
     * task has run on the executor. The last idle delivers anything the executor posted back to
     * the main thread.
     */
    static void settle(ScreenProtectionManager m) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        m.executor.submit(new Runnable() { public void run() {} }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void secondDisplayShowsRecordingMessage() throws Exception {
        MainActivity a = PagesTest.start();
        // Robolectric reports the new display to registered display listeners, which is the only
        // trigger in this test.
        ShadowDisplayManager.addDisplay("w1920dp-h1080dp");
        settle(a.screenProtectionManager);
        assertTrue(message().contains("تسجيل"));
    }

    @Test
    public void onlyVisibleRecordingStateSignals() throws Exception {
        MainActivity a = PagesTest.start();
        ScreenProtectionManager m = a.screenProtectionManager;
        // Removing the display listener first means the display added next cannot raise a dialog
        // itself. Any new dialog must then come from the recording callback.
        a.getSystemService(DisplayManager.class).unregisterDisplayListener(m.displayListener);
        ShadowDisplayManager.addDisplay("w1920dp-h1080dp");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Consumer<Integer> recording = m.screenRecordingCallback;
        // A NOT_VISIBLE state must leave the latest dialog unchanged; assertSame proves that no
        // new dialog was shown.
        recording.accept(WindowManager.SCREEN_RECORDING_STATE_NOT_VISIBLE);
        settle(m);
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        recording.accept(WindowManager.SCREEN_RECORDING_STATE_VISIBLE);
        settle(m);
        assertTrue(message().contains("تسجيل"));
    }

    @Test
    public void screenshotWithOneDisplayShowsOnlyAThreat() throws Exception {
        MainActivity a = PagesTest.start();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        a.getContentResolver().notifyChange(Uri.withAppendedPath(IMAGES, "7"), null);
        settle(a.screenProtectionManager);
        // If no dialog appeared, now is still before and the check expects detectSecurityThreat to
        // return null. Otherwise the shown message must equal the threat text exactly.
        AlertDialog now = ShadowAlertDialog.getLatestAlertDialog();
        // The threat check depends on the machine (e.g. its interface names).
        assertEquals(SecurityChecks.detectSecurityThreat(a), now == before ? null : message());
    }

    @Test
    public void destroyUnregistersListeners() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        Object listener = a.screenProtectionManager.displayListener;
        // After setup exactly one observer watches the images URI, so the later empty check shows
        // that destroy removed that one.
        assertEquals(1, shadowOf(a.getContentResolver()).getContentObservers(IMAGES).size());
        c.destroy();
        assertTrue(shadowOf(a.getContentResolver()).getContentObservers(IMAGES).isEmpty());
        // Reads Robolectric's private list of display listener wrappers by field name. This breaks
        // if those shadow field names change.
        for (Object d : (List<?>) ReflectionHelpers.getField(ShadowDisplayManagerGlobal.getInstance(), "mDisplayListeners")) {
            assertNotSame(listener, ReflectionHelpers.getField(d, "mListener"));
        }
    }
}
