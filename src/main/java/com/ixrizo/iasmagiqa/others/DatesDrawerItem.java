package com.ixrizo.iasmagiqa.others;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.materialdrawer.model.AbstractBadgeableDrawerItem;
import com.ixrizo.iasmagiqa.R;

import java.util.List;

/**
 * Drawer item that inflates the question row layout and sets only the view id itself, leaving the
 * rest to the superclass.
 */
public class DatesDrawerItem extends AbstractBadgeableDrawerItem<DatesDrawerItem> {
    @Override
    public void bindView(ViewHolder viewHolder, List payloads) {
        //call super so the selection is already handled for you
        super.bindView(viewHolder, payloads);

        // getIdentifier returns a long. The int cast below keeps only the low 32 bits, so two
        // identifiers can end up with the same view id.
        viewHolder.itemView.getContext();

        //set the identifier from the drawerItem here. It can be used to run tests
        viewHolder.itemView.setId((int) getIdentifier());

        //call the onPostBindView method to trigger post bind view actions (like the listener to modify the item if required)
        onPostBindView(this, viewHolder.itemView);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_recycler_question;
    }

    /**
     * Looks up the views of item_recycler_question. Each field is null when the inflated layout
     * lacks that id.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView question_title, ans_count, views_count, category,source_link,topic_explain;
        LinearLayout source_link_box,topic_explain_box;

        public MyViewHolder(View view) {
            super(view);
            question_title = (TextView) view.findViewById(R.id.question_title);
            ans_count = (TextView) view.findViewById(R.id.ans_count);
            views_count = (TextView) view.findViewById(R.id.views_count);
            category = (TextView) view.findViewById(R.id.category);
            source_link = (TextView) view.findViewById(R.id.source_link);
            topic_explain = (TextView) view.findViewById(R.id.topic_explain);
            source_link_box = (LinearLayout) view.findViewById(R.id.source_link_box);
            topic_explain_box = (LinearLayout) view.findViewById(R.id.topic_explain_box);
        }
    }
}
