// Stand-in for the TastyToast library: a toast whose colour tells its kind.
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

public class TastyToast {

    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    public static final int SUCCESS = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;
    public static final int DEFAULT = 5;

    /** Shows msg for the given length on a background coloured by type, and returns the toast. */
    public static Toast makeText(Context context, String msg, int length, int type) {
        int color;
        switch (type) {
            case SUCCESS:
                color = Color.rgb(46, 125, 50);
                break;
            case WARNING:
                color = Color.rgb(239, 108, 0);
                break;
            case ERROR:
                color = Color.rgb(198, 40, 40);
                break;
            default:
                color = Color.rgb(66, 66, 66);
                break;
        }
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(20 * density);

        // Plain text on a coloured rounded background, unlike the library's toast, which also
        // shows an animated icon for each type.
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setBackground(background);
        int padding = (int) (12 * density);
        text.setPadding(2 * padding, padding, 2 * padding, padding);

        Toast toast = Toast.makeText(context, msg, length);
        toast.setView(text);
        toast.show();
        return toast;
    }
}
