/*
 * Supplies the eye icon, its content description and click handling for a password field's end
 * icon, and reports whether the password is visible. The icon counts as activated whenever the
 * attached EditText has no PasswordTransformationMethod. setEditText and initialize both call
 * refreshIconState to bring the icon in line with that state.
 */
package unnamed;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsavo.platform.madaalms.R;

public final class PasswordToggleEndIconDelegate extends EndIconDelegate {
    /**
     * One listener instance is created per delegate and returned on every getOnIconClickListener
     * call.
     */
    public final ToggleClickListener clickListener = new ToggleClickListener(3, this);
    public EditText editText;
    public int iconResId = R.drawable.design_password_eye;

    public PasswordToggleEndIconDelegate(InputLayout inputLayout, int customIconResId) {
        super(inputLayout);
        // A zero id keeps the default eye drawable; any other id replaces it.
        if (customIconResId != 0) {
            iconResId = customIconResId;
        }
    }

    @Override
    public void initialize() {
        refreshIconState();
    }

    @Override
    public int getIconContentDescription() {
        return R.string.password_toggle_content_description;
    }

    @Override
    public int getIconDrawable() {
        return iconResId;
    }

    @Override
    public View.OnClickListener getOnIconClickListener() {
        return clickListener;
    }

    @Override
    public boolean isCheckable() {
        return true;
    }

    @Override
    public boolean isIconActivated() {
        // Activated means the text is shown unmasked, so with no EditText attached yet this
        // returns true.
        TextView v = this.editText;
        return !(v != null && (v.getTransformationMethod() instanceof PasswordTransformationMethod));
    }

    @Override
    public void setEditText(EditText editText) {
        this.editText = editText;
        refreshIconState();
    }

    @Override
    public void applyPasswordTransformation() {
        TextView v = this.editText;
        if (v != null && (v.getInputType() == InputType.TYPE_NUMBER_VARIATION_PASSWORD || v.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD || v.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD || v.getInputType() == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)) {
            v.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public void hidePassword() {
        // Masks unconditionally, unlike applyPasswordTransformation, which first checks the input
        // type.
        TextView v = this.editText;
        if (v != null) {
            v.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
