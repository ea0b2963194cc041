// Stand-in for the AwesomeSpinner library: a field that shows a hint until an item is picked from
// the list it opens, then shows the item and reports the pick.
package com.isapanah.awesomespinner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class AwesomeSpinner extends TextView {

    public interface onSpinnerItemClickListener<T> {
        void onItemSelected(int position, T itemAtPosition);
    }

    private ArrayAdapter<String> adapter;
    private onSpinnerItemClickListener<String> listener;

    public AwesomeSpinner(Context context) {
        this(context, null);
    }

    public AwesomeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getHint() == null) {
            setHint("Select an item");
        }
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER_VERTICAL);
        setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_down_float, 0);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showList();
            }
        });
    }

    public void setAdapter(ArrayAdapter<String> adapter) {
        this.adapter = adapter;
        setText(null);
    }

    public void setOnSpinnerItemClickListener(onSpinnerItemClickListener<String> listener) {
        this.listener = listener;
    }

    private void showList() {
        if (adapter == null) {
            return;
        }
        new AlertDialog.Builder(getContext())
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String item = adapter.getItem(which);
                        setText(item);
                        if (listener != null) {
                            listener.onItemSelected(which, item);
                        }
                    }
                })
                .show();
    }
}
