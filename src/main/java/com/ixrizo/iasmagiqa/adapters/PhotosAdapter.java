/*
 * Shows a row of photo URIs and highlights one selected index. A tap on an image updates the
 * selection, redraws the old and the new rows, and reports the position and Uri to the listener.
 * selected is the only shared state; the owner calls imageRemoved or reset to keep it in step when
 * the list changes.
 */
package com.ixrizo.iasmagiqa.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixrizo.iasmagiqa.R;
import com.ixrizo.iasmagiqa.others.OnPhotoSelectListener;

import java.util.ArrayList;

public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.ViewHolder> {
    OnPhotoSelectListener mListener;
    ArrayList<Uri> uriArrayList;
    Context ctx;
    /**
     * Starts at 0, so the first photo is highlighted before any tap.
     */
    int selected = 0;

    public PhotosAdapter(ArrayList<Uri> uriArrayList, OnPhotoSelectListener mListener, Context ctx) {
        this.uriArrayList = uriArrayList;
        this.mListener = mListener;
        this.ctx = ctx;
    }

    @NonNull
    @Override
    public PhotosAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.item_recycler_photos, parent, false);

        return new PhotosAdapter.ViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotosAdapter.ViewHolder holder, int position) {
        Glide.with(ctx).load(uriArrayList.get(position)).centerCrop().into(holder.imgView);

        if(selected == position){
            // Binding reads selected, so this highlight follows the selection whenever
            // notifyItemChanged redraws a row.
            holder.itemLayout.setBackgroundResource(R.drawable.bg_gradient);
        } else {
            // A colour of 0 is fully transparent, which clears a highlight left on a recycled row.
            holder.itemLayout.setBackgroundColor(0);
        }

    }

    @Override
    public int getItemCount() {
        return uriArrayList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imgView;
        public LinearLayout itemLayout;

        public ViewHolder(@NonNull View itemView, OnPhotoSelectListener listener) {
            super(itemView);

            imgView = itemView.findViewById(R.id.item_recycler_img_view);

            itemLayout = itemView.findViewById(R.id.item_layout);

            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row that is being removed or laid out again has no position.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Redraw the old and the new selection
                    notifyItemChanged(selected);
                    // Updated between the two notifications, so the first redraws the old row and
                    // the second redraws the new one.
                    selected = getAdapterPosition();
                    notifyItemChanged(selected);

                    // Reports the tapped index and the Uri at that index in the current list.
                    listener.onPhotoSelected(getAdapterPosition(), uriArrayList.get(getAdapterPosition()));
                }
            });
        }
    }

    public void imageRemoved() {
        // Moves the selection down by one; from 0 it becomes -1, which matches no row, so no photo
        // is highlighted.
        selected--;
    }

    public void reset() {
        // Returns the highlight to the first photo.
        selected = 0;
    }
}
