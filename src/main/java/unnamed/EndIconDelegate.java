/*
 * Base for the behaviour of an InputLayout's end icon, such as a password toggle. Subclasses
 * supply the drawable, the description, the click handling and the checked state, and
 * refreshIconState pushes these into the layout's icon button.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

public abstract class EndIconDelegate {
    public final InputLayout inputLayout;

    public EndIconDelegate(InputLayout inputLayout) {
        this.inputLayout = inputLayout;
    }

    public abstract void initialize();

    public abstract int getIconContentDescription();

    public abstract int getIconDrawable();

    public abstract View.OnClickListener getOnIconClickListener();

    public abstract boolean isCheckable();

    public abstract boolean isIconActivated();

    public abstract void setEditText(EditText editText);

    public abstract void applyPasswordTransformation();

    public abstract void hidePassword();

    public final void refreshIconState() {
        this.inputLayout.refreshEndIcon(this);
    }
}
