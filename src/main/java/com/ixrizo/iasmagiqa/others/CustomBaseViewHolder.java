/*
 * Holds a row's root view and its chip cloud, found once by id when the holder is built, so
 * binding code can reuse both.
 */
package com.ixrizo.iasmagiqa.others;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.adroitandroid.chipcloud.ChipCloud;
import com.ixrizo.iasmagiqa.R;

class CustomBaseViewHolder extends RecyclerView.ViewHolder {
    protected View view;
    ChipCloud chipCloud;
    public CustomBaseViewHolder(View view) {
        super(view);
        this.view = view;
        // If the inflated layout has no view with this id, findViewById returns null and so does
        // chipCloud.
        chipCloud = (ChipCloud) view.findViewById(R.id.chip_cloud);
    }
}
