// Stand-in for the AwesomeDialog library's common dialog part: an icon in a coloured circle, a
// title, a message and a row of buttons that the dialog kinds fill.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public abstract class AwesomeDialogBuilder<T extends AwesomeDialogBuilder<T>> {

    protected final Context context;
    protected final Dialog dialog;
    protected final LinearLayout buttons;
    private final ImageView icon;
    private final GradientDrawable circle;
    private final TextView title;
    private final TextView message;
    private final int padding;

    protected AwesomeDialogBuilder(Context context) {
        this.context = context;
        padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);

        circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.GRAY);
        icon = new ImageView(context);
        icon.setBackground(circle);
        icon.setPadding(padding, padding, padding, padding);
        root.addView(icon, new LinearLayout.LayoutParams(5 * padding, 5 * padding));

        title = new TextView(context);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, padding, 0, padding / 2);
        root.addView(title);

        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        root.addView(message);

        buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, padding, 0, 0);
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setTitle(String text) {
        title.setText(text);
        return self();
    }

    public T setMessage(String text) {
        message.setText(text);
        return self();
    }

    /** Colour resource of the circle behind the icon. */
    public T setColoredCircle(int colorRes) {
        circle.setColor(ContextCompat.getColor(context, colorRes));
        return self();
    }

    /** Drawable resource of the icon and the colour resource it is tinted with. */
    public T setDialogIconAndColor(int drawableRes, int colorRes) {
        icon.setImageResource(drawableRes);
        icon.setColorFilter(ContextCompat.getColor(context, colorRes));
        return self();
    }

    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return self();
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    /** Adds a button with the given id that closes the dialog and then runs what it was set to run. */
    protected Button addButton(int id) {
        Button button = new Button(context);
        button.setId(id);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Closure closure = (Closure) v.getTag();
                if (closure != null) {
                    closure.exec();
                }
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        params.setMargins(padding / 4, 0, padding / 4, 0);
        buttons.addView(button, params);
        return button;
    }

    protected void setButtonBackground(Button button, int colorRes) {
        button.setBackgroundColor(ContextCompat.getColor(context, colorRes));
    }

    protected void setButtonTextColor(Button button, int colorRes) {
        button.setTextColor(ContextCompat.getColor(context, colorRes));
    }
}
