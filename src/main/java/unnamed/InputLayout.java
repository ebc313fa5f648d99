/*
 * A LinearLayout that holds one ImageButton as its end icon. refreshEndIcon copies an
 * EndIconDelegate's drawable, description, click listener and activated state onto that button.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public final class InputLayout extends LinearLayout {
    public final ImageButton endIconView;

    public InputLayout(Context context) {
        super(context);
        this.endIconView = new ImageButton(context);
        addView(this.endIconView);
    }

    public void refreshEndIcon(EndIconDelegate delegate) {
        ImageButton icon = this.endIconView;
        icon.setImageResource(delegate.getIconDrawable());
        // The delegate returns a string resource id, which is resolved here; an id with no string
        // behind it throws Resources.NotFoundException.
        icon.setContentDescription(getResources().getText(delegate.getIconContentDescription()));
        icon.setOnClickListener(delegate.getOnIconClickListener());
        // Only a checkable icon shows the activated state (for the password eye: text shown).
        icon.setActivated(delegate.isCheckable() && delegate.isIconActivated());
    }
}
