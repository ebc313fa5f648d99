/*
 * Fills the given Point with the display's real size via getRealSize.
 */
package unnamed;

import android.graphics.Point;
import android.view.Display;

public abstract class DisplayUtils {
    public static void queryRealSize(Display defaultDisplay, Point point) {
        defaultDisplay.getRealSize(point);
    }
}
