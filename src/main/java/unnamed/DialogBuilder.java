/*
 * Collects dialog settings in a DialogParams and turns them into an AlertDialog when create is
 * called. Only the title, the message, cancelability and two optional buttons are carried over.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

public final class DialogBuilder {
    public final Context context;
    public final DialogParams params = new DialogParams();

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public final AlertDialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setCancelable(params.cancelable);
        // A button is added only when its text is set, so a dialog with neither text set has no
        // buttons.
        if (params.positiveButtonText != null) {
            builder.setPositiveButton(params.positiveButtonText, params.positiveButtonListener);
        }
        if (params.negativeButtonText != null) {
            builder.setNegativeButton(params.negativeButtonText, params.negativeButtonListener);
        }
        return builder.create();
    }
}
