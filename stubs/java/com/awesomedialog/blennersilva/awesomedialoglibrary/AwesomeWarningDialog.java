// Stand-in for the AwesomeDialog library's AwesomeWarningDialog: the common dialog with one
// button (android.R.id.button1).
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeWarningDialog extends AwesomeDialogBuilder<AwesomeWarningDialog> {

    private final Button button;

    public AwesomeWarningDialog(Context context) {
        super(context);
        button = addButton(android.R.id.button1);
        button.setText(android.R.string.ok);
    }

    public AwesomeWarningDialog setButtonText(String text) {
        button.setText(text);
        return this;
    }

    /** Colour resource of the button. */
    public AwesomeWarningDialog setButtonBackgroundColor(int colorRes) {
        setButtonBackground(button, colorRes);
        return this;
    }

    public AwesomeWarningDialog setWarningButtonClick(Closure closure) {
        button.setTag(closure);
        return this;
    }
}
