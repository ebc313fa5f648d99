/*
 * A click listener whose kind picks the action. Only kind 3 does anything: it switches a password
 * field between hidden and shown through its end-icon delegate and keeps the cursor where it was.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

public final class ToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ToggleClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 3: {
                PasswordToggleEndIconDelegate delegate = (PasswordToggleEndIconDelegate) this.target;
                EditText editText = delegate.editText;
                if (editText == null) {
                    return;
                }
                // Changing the transformation resets the selection, so the cursor is put back.
                int selection = editText.getSelectionEnd();
                // While the icon is activated the delegate hides the password; otherwise clearing
                // the transformation shows plain text.
                if (delegate.isIconActivated()) {
                    delegate.hidePassword();
                } else {
                    editText.setTransformationMethod(null);
                }
                // A negative selection end means there is no cursor, so nothing is restored.
                if (selection >= 0) {
                    editText.setSelection(selection);
                }
                delegate.refreshIconState();
                break;
            }
        }
    }
}
