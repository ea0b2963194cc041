// Stand-in for the AwesomeDialog library's AwesomeSuccessDialog: the common dialog with a positive
// (android.R.id.button1) and a negative (android.R.id.button2) button.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeSuccessDialog extends AwesomeDialogBuilder<AwesomeSuccessDialog> {

    private final Button negative;
    private final Button positive;

    public AwesomeSuccessDialog(Context context) {
        super(context);
        negative = addButton(android.R.id.button2);
        negative.setText(android.R.string.cancel);
        positive = addButton(android.R.id.button1);
        positive.setText(android.R.string.ok);
    }

    public AwesomeSuccessDialog setPositiveButtonText(String text) {
        positive.setText(text);
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonText(String text) {
        negative.setText(text);
        return this;
    }

    /** Colour resource of the positive button. */
    public AwesomeSuccessDialog setPositiveButtonbackgroundColor(int colorRes) {
        setButtonBackground(positive, colorRes);
        return this;
    }

    /** Colour resource of the negative button. */
    public AwesomeSuccessDialog setNegativeButtonbackgroundColor(int colorRes) {
        setButtonBackground(negative, colorRes);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonTextColor(int colorRes) {
        setButtonTextColor(positive, colorRes);
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonTextColor(int colorRes) {
        setButtonTextColor(negative, colorRes);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonClick(Closure closure) {
        positive.setTag(closure);
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonClick(Closure closure) {
        negative.setTag(closure);
        return this;
    }
}
