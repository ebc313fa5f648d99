/*
 * Static helpers that set a popup window's enter and exit transitions by passing them directly to
 * the PopupWindow setters.
 */
package unnamed;

import android.transition.Transition;
import android.widget.PopupWindow;

public abstract class PopupTransitions {
  public static void applyEnterTransition(PopupWindow popupWindow, Transition transition){
    popupWindow.setEnterTransition(transition);
  }

  public static void applyExitTransition(PopupWindow popupWindow, Transition transition){
    popupWindow.setExitTransition(transition);
  }
}
