// Replacement for Toasty (es.dmoral.toasty): its normal() toasts as plain android.widget.Toast, shown by the caller.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/**
 * Has only normal(); real Toasty also has error, success, info and warning.
 */
public class Toasty {
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    private Toasty() {
    }

    public static Toast normal(Context context, CharSequence message) {
        return normal(context, message, LENGTH_SHORT);
    }

    public static Toast normal(Context context, int message, int duration) {
        return normal(context, context.getString(message), duration);
    }

    public static Toast normal(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
