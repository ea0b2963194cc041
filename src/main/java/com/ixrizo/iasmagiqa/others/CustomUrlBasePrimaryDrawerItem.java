package com.ixrizo.iasmagiqa.others;

import android.content.Context;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.materialdrawer.holder.ImageHolder;
import com.mikepenz.materialdrawer.model.BaseDrawerItem;
import com.mikepenz.materialdrawer.util.DrawerUIUtils;
import com.mikepenz.materialize.util.UIUtils;

/**
 * Base drawer item that supports icons given as a String or Uri
 * and binds the common selection state and background onto a CustomBaseViewHolder.
 *
 * @param <T> the subClass used for the generics so methods defined in this class return the subClass properly
 * @param <VH> the ViewHolder used for this DrawerItem
 */
public abstract class CustomUrlBasePrimaryDrawerItem<T, VH extends RecyclerView.ViewHolder> extends BaseDrawerItem<T, VH> {
    /**
     * sets the icon as ImageHolder
     *
     * @param icon
     * @return
     */
    public T withIcon(String icon) {
        // The unchecked cast only holds when T is the concrete subclass; each call replaces any
        // icon set earlier.
        this.icon = new ImageHolder(icon);
        return (T) this;
    }

    /**
     * sets the icon as ImageHolder
     *
     * @param iconUri the Uri of this icon
     * @return
     */
    public T withIcon(Uri iconUri) {
        this.icon = new ImageHolder(iconUri);
        return (T) this;
    }

    /**
     * binds the data of this item onto the viewHolder
     *
     * @param viewHolder the viewHolder of this item
     */
    protected void bindViewHelper(CustomBaseViewHolder viewHolder) {
        // Colors resolve against the item view's context. Background and padding go onto
        // viewHolder.view, which CustomBaseViewHolder sets to the same view as itemView.
        Context ctx = viewHolder.itemView.getContext();

        //set the identifier from the drawerItem here. It can be used to run tests
        viewHolder.itemView.setId(hashCode());

        //set the selected state
        viewHolder.itemView.setSelected(isSelected());

        //get the correct color for the background
        int selectedColor = getSelectedColor(ctx);
        //the text and icon colors are resolved but not applied
        getColor(ctx);
        getSelectedTextColor(ctx);
        getIconColor(ctx);
        getSelectedIconColor(ctx);

        //set the background for the item
        UIUtils.setBackground(viewHolder.view, UIUtils.getSelectableBackground(ctx, selectedColor, true));
        //set the vertical padding for the ViewHolder
        DrawerUIUtils.setDrawerVerticalPadding(viewHolder.view);
    }
}
