// Stand-in for the FancyAlertDialog library: a dialog with a text and two buttons, each running
// the listener given for it. The buttons carry android.R.id.button1 (positive) and button2.
package com.geniusforapp.fancydialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class FancyAlertDialog extends Dialog {

    public enum PanelGravity {
        CENTER
    }

    public interface OnPositiveClicked {
        void OnClick(View view, Dialog dialog);
    }

    public interface OnNegativeClicked {
        void OnClick(View view, Dialog dialog);
    }

    private FancyAlertDialog(final Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (20 * builder.context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);

        TextView subTitle = new TextView(builder.context);
        subTitle.setText(builder.subTitle);
        subTitle.setTextSize(16);
        root.addView(subTitle);

        LinearLayout panel = new LinearLayout(builder.context);
        panel.setGravity(builder.gravity == PanelGravity.CENTER ? Gravity.CENTER : Gravity.END);
        panel.setPadding(0, padding / 2, 0, 0);
        root.addView(panel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        Button negative = button(builder, android.R.id.button2, builder.negativeText, builder.negativeColor);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.onNegative != null) {
                    builder.onNegative.OnClick(v, FancyAlertDialog.this);
                }
                if (builder.autoHide) {
                    dismiss();
                }
            }
        });
        panel.addView(negative);

        Button positive = button(builder, android.R.id.button1, builder.positiveText, builder.positiveColor);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.onPositive != null) {
                    builder.onPositive.OnClick(v, FancyAlertDialog.this);
                }
                if (builder.autoHide) {
                    dismiss();
                }
            }
        });
        panel.addView(positive);

        setContentView(root);
    }

    private static Button button(Builder builder, int id, String text, int colorRes) {
        Button button = new Button(builder.context);
        button.setId(id);
        button.setText(text);
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        if (colorRes != 0) {
            button.setTextColor(ContextCompat.getColor(builder.context, colorRes));
        }
        return button;
    }

    public static class Builder {
        private final Context context;
        private PanelGravity gravity;
        private String subTitle;
        private String positiveText;
        private String negativeText;
        private int positiveColor;
        private int negativeColor;
        private OnPositiveClicked onPositive;
        private OnNegativeClicked onNegative;
        private boolean autoHide;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setButtonsGravity(PanelGravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setTextSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public Builder setPositiveButtonText(String text) {
            positiveText = text;
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            negativeText = text;
            return this;
        }

        /** Text colour of the positive button, a colour resource. */
        public Builder setPositiveColor(int colorRes) {
            positiveColor = colorRes;
            return this;
        }

        /** Text colour of the negative button, a colour resource. */
        public Builder setNegativeColor(int colorRes) {
            negativeColor = colorRes;
            return this;
        }

        public Builder setOnPositiveClicked(OnPositiveClicked listener) {
            onPositive = listener;
            return this;
        }

        public Builder setOnNegativeClicked(OnNegativeClicked listener) {
            onNegative = listener;
            return this;
        }

        /** Whether a button press also closes the dialog. */
        public Builder setAutoHide(boolean autoHide) {
            this.autoHide = autoHide;
            return this;
        }

        public FancyAlertDialog build() {
            return new FancyAlertDialog(this);
        }
    }
}
