// Stand-in for the ChipCloud library's ChipCloud: a FlowLayout of labelled chips; in SINGLE mode
// one chip at a time is selected, and each change is reported to the ChipListener by index.
package com.adroitandroid.chipcloud;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class ChipCloud extends FlowLayout {

    /**
     * This stub offers SINGLE only, unlike the library, whose Mode also has MULTI, REQUIRED and
     * NONE.
     */
    public enum Mode {
        SINGLE
    }

    private Configure config;
    private int selected = -1;

    public ChipCloud(Context context) {
        this(context, null);
    }

    public ChipCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the chips with one per label, none selected. */
    private void setUp(Configure config) {
        this.config = config;
        gravity = config.gravity;
        minHorizontalSpacing = config.minHorizontalSpacing;
        verticalSpacing = config.verticalSpacing;
        removeAllViews();
        selected = -1;
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < config.labels.length; i++) {
            final int index = i;
            TextView chip = new TextView(getContext());
            chip.setText(config.labels[i]);
            chip.setAllCaps(config.allCaps);
            if (config.textSize > 0) {
                chip.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.textSize);
            }
            chip.setPadding(2 * padding, padding, 2 * padding, padding);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(4 * padding);
            background.setColor(config.deselectedColor);
            chip.setBackground(background);
            chip.setTextColor(config.deselectedFontColor);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    chipClicked(index);
                }
            });
            addView(chip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void chipClicked(int index) {
        int old = selected;
        if (old >= 0) {
            paint(old, false);
            selected = -1;
            if (config.listener != null) {
                config.listener.chipDeselected(old);
            }
        }
        if (old != index) {
            paint(index, true);
            selected = index;
            if (config.listener != null) {
                config.listener.chipSelected(index);
            }
        }
    }

    /** Fades the chip's background to its new colour and switches its text colour. */
    private void paint(int index, boolean isSelected) {
        TextView chip = (TextView) getChildAt(index);
        final GradientDrawable background = (GradientDrawable) chip.getBackground();
        int from = isSelected ? config.deselectedColor : config.selectedColor;
        int to = isSelected ? config.selectedColor : config.deselectedColor;
        chip.setTextColor(isSelected ? config.selectedFontColor : config.deselectedFontColor);
        ValueAnimator fade = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
        fade.setDuration(isSelected ? config.selectTransitionMS : config.deselectTransitionMS);
        fade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                background.setColor((Integer) animation.getAnimatedValue());
            }
        });
        fade.start();
    }

    public static class Configure {
        private ChipCloud chipCloud;
        private int selectedColor;
        private int selectedFontColor;
        private int deselectedColor;
        private int deselectedFontColor;
        private int selectTransitionMS;
        private int deselectTransitionMS;
        private Mode mode = Mode.SINGLE;
        private boolean allCaps;
        private String[] labels = new String[0];
        private FlowLayout.Gravity gravity = FlowLayout.Gravity.LEFT;
        private int textSize;
        private int verticalSpacing;
        private int minHorizontalSpacing;
        private ChipListener listener;

        public Configure chipCloud(ChipCloud chipCloud) {
            this.chipCloud = chipCloud;
            return this;
        }

        public Configure selectedColor(int color) {
            selectedColor = color;
            return this;
        }

        public Configure selectedFontColor(int color) {
            selectedFontColor = color;
            return this;
        }

        public Configure deselectedColor(int color) {
            deselectedColor = color;
            return this;
        }

        public Configure deselectedFontColor(int color) {
            deselectedFontColor = color;
            return this;
        }

        public Configure selectTransitionMS(int ms) {
            selectTransitionMS = ms;
            return this;
        }

        public Configure deselectTransitionMS(int ms) {
            deselectTransitionMS = ms;
            return this;
        }

        /**
         * This stub stores the mode but never reads it, so a click always selects one chip alone.
         * The library changes how clicks select chips by mode.
         */
        public Configure mode(Mode mode) {
            this.mode = mode;
            return this;
        }

        public Configure allCaps(boolean allCaps) {
            this.allCaps = allCaps;
            return this;
        }

        public Configure labels(String[] labels) {
            this.labels = labels;
            return this;
        }

        public Configure gravity(FlowLayout.Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Text size in pixels. */
        public Configure textSize(int px) {
            textSize = px;
            return this;
        }

        public Configure verticalSpacing(int px) {
            verticalSpacing = px;
            return this;
        }

        public Configure minHorizontalSpacing(int px) {
            minHorizontalSpacing = px;
            return this;
        }

        public Configure chipListener(ChipListener listener) {
            this.listener = listener;
            return this;
        }

        /** Fills the chip cloud with the chips. */
        public void build() {
            chipCloud.setUp(this);
        }
    }
}
