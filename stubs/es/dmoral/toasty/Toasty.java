/*
 * Stand-in for the Toasty library, which no registry here serves: each call makes a plain Toast
 * with the given text and length. The icon flag is taken and not drawn.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}
