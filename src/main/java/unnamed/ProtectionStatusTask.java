/*
 * Carries the findings of a protection re-check to MainActivity.showSecurityDialog. When there is
 * no virtual display and threat is null, it does nothing.
 */
package unnamed;

import com.pelsavo.platform.MainActivity;

/** Runs on the UI thread with the result of the protection re-check; recording takes priority. */
public final class ProtectionStatusTask implements Runnable {
    public final String threat;
    public final boolean virtualDisplay;
    public final MainActivity activity;

    public ProtectionStatusTask(String threat, boolean virtualDisplay, MainActivity activity) {
        this.threat = threat;
        this.virtualDisplay = virtualDisplay;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (virtualDisplay) {
            // A virtual display gets the fixed message about screen recording or casting, and any
            // threat text is then not shown.
            activity.showSecurityDialog("تم إيقاف التطبيق نظراً لتشغيل ميزة تسجيل أو بث الشاشة.\nيرجى إيقاف تسجيل الشاشة للمتابعة.");
        } else if (threat != null) {
            activity.showSecurityDialog(threat);
        }
    }
}
