/*
 * Checks the startup chain that MainActivity runs after setup. The chain must end in a security
 * dialog that cannot be cancelled. Blocked installed apps must be named in the threat text. Tunnel
 * interfaces must be told apart by name, only one dialog may show at a time, and the retry button
 * must run the chain again. Each test gets a fresh activity and waits on AppLauncher.awaitIdle, so
 * the chain has finished before any assertion.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.net.NetworkInterface;
import java.util.Collections;

import com.pelsavo.platform.AppLauncher;
import com.pelsavo.platform.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartupChecksTest {
    MainActivity activity;

    /**
     * awaitIdle must return only after the chain's background and main-thread steps are done, or
     * the latest dialog read by the tests could still be absent.
     */
    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppLauncher.awaitIdle(activity);
    }

    @Test
    public void chainEndsInASecurityDialogThatCannotBeCancelled() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("\u26a0\ufe0f تنبيه أمني", shadowOf(dialog).getTitle().toString());
        // A non-cancellable dialog keeps back and outside taps from skipping the check.
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(activity.dialogShown);
    }

    @Test
    public void installedBlockedAppIsNamedInTheThreat() {
        // Both packageName fields and the label are set, because the test expects the threat text
        // to contain the label in parentheses.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.vysor";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.vysor";
        info.applicationInfo.nonLocalizedLabel = "Vysor";
        shadowOf(activity.getPackageManager()).installPackage(info);

        String threat = SecurityChecks.detectSecurityThreat(activity);
        // A VPN-like interface on the machine that runs the test is reported before blocked apps.
        assertTrue(threat, threat.contains(SecurityChecks.hasTunnelInterface() ? "VPN" : "(Vysor)"));
    }

    @Test
    public void wifiDirectInterfaceIsNotATunnel() throws Exception {
        NetworkInterface wifiDirect = mock(NetworkInterface.class);
        when(wifiDirect.isUp()).thenReturn(true);
        when(wifiDirect.getName()).thenReturn("p2p0");
        try (MockedStatic<NetworkInterface> interfaces = mockStatic(NetworkInterface.class)) {
            // thenAnswer builds a new Enumeration on every call. hasTunnelInterface is called
            // twice, and a single Enumeration returned by thenReturn would already be used up on
            // the second call. The static mock only applies inside this try block.
            interfaces.when(NetworkInterface::getNetworkInterfaces).thenAnswer(call -> Collections.enumeration(Collections.singletonList(wifiDirect)));
            assertFalse(SecurityChecks.hasTunnelInterface());
            // Restubbing the same mock changes only the name. "p2p0" must not count as a tunnel,
            // while "tun0" must.
            when(wifiDirect.getName()).thenReturn("tun0");
            assertTrue(SecurityChecks.hasTunnelInterface());
        }
    }

    @Test
    public void secondDialogIsDroppedWhileOneIsShown() {
        int shown = ShadowDialog.getShownDialogs().size();
        // A security dialog is already showing from setup, so both calls must add nothing to the
        // shown list.
        activity.showSecurityDialog("second");
        activity.showHeadphonesDialog();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void retryRunsTheChainAgain() throws Exception {
        int shown = ShadowDialog.getShownDialogs().size();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking retry must dismiss the first dialog and show exactly one new one. The shown
        // list keeps dismissed dialogs, hence the count check of shown + 1.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.awaitIdle(activity);
        assertFalse(first.isShowing());
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
