package com.ixrizo.iasmagiqa.others;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.adroitandroid.chipcloud.ChipCloud;
import com.adroitandroid.chipcloud.ChipListener;
import com.adroitandroid.chipcloud.FlowLayout;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.ixrizo.iasmagiqa.R;
import com.ixrizo.iasmagiqa.activities.QuestionsActivity;
import com.ixrizo.iasmagiqa.models.Mydate;

import java.util.List;

/**
 * Drawer item that shows one chip per Mydate entry. Selecting a chip passes that entry's
 * getQAddedOn value to QuestionsActivity.onMonthClick1.
 */
public class CustomUrlPrimaryDrawerItem extends CustomUrlBasePrimaryDrawerItem<CustomUrlPrimaryDrawerItem, CustomBaseViewHolder> {
    /**
     * the badge which will be shown for this item
     */
    protected StringHolder mBadge;
    /**
     * the style for the badge of this item
     */
    protected BadgeStyle mBadgeStyle = new BadgeStyle();
    List<Mydate> datelist;
    Context activityContext;


    /**
     * ctx must be a QuestionsActivity, since selecting a chip casts it. The list is held by
     * reference, so later changes to it appear on the next bind.
     */
    public CustomUrlPrimaryDrawerItem(List<Mydate> list, Context ctx) {
        Log.d("DRAWERTEXT", "h");
        this.datelist = list;
        activityContext = ctx;
    }

    //get the badge
    public StringHolder getBadge() {
        return mBadge;
    }

    //get the style for the badge
    public BadgeStyle getBadgeStyle() {
        return mBadgeStyle;
    }

    @Override
    public void bindView(CustomBaseViewHolder viewHolder, List payloads) {
        super.bindView(viewHolder, payloads);
        Context ctx = viewHolder.itemView.getContext();

        // Runs after super.bindView so the id, selection state, background and padding applied
        // here take effect last.
        bindViewHelper(viewHolder);

        // Labels follow list order, so chip index i matches datelist.get(i) in chipSelected. An
        // empty list gives a cloud with no chips.
        String[] chipTextArray = new String[datelist.size()];
        for (int i = 0; i < datelist.size(); i++) {
            chipTextArray[i] = datelist.get(i).getQAddedOn();

        }
        final Context context = ctx;
        // Chip sizes and spacing come from the view's context, while the click callback uses activityContext.
        new ChipCloud.Configure()
                .chipCloud(viewHolder.chipCloud)
                .selectedColor(Color.parseColor("#f9ec92"))
                .selectedFontColor(Color.parseColor("#ffffff"))
                .deselectedColor(Color.parseColor("#e1e1e1"))
                .deselectedFontColor(Color.parseColor("#333333"))
                .selectTransitionMS(500)
                .deselectTransitionMS(250)
                .mode(ChipCloud.Mode.SINGLE)
                .allCaps(false)
                .labels(chipTextArray)
                .gravity(FlowLayout.Gravity.CENTER)
                .textSize(context.getResources().getDimensionPixelSize(R.dimen.default_textsize))
                .verticalSpacing(context.getResources().getDimensionPixelSize(R.dimen.vertical_spacing))
                .minHorizontalSpacing(context.getResources().getDimensionPixelSize(R.dimen.min_horizontal_spacing))
                .chipListener(new ChipListener() {
                    @Override
                    public void chipSelected(int index) {
                        ((QuestionsActivity) activityContext).onMonthClick1(datelist.get(index).getQAddedOn());
                    }

                    @Override
                    public void chipDeselected(int index) {
                    }
                })
                .build();


        //call the onPostBindView method to trigger post bind view actions (like the listener to modify the item if required)
        onPostBindView(this, viewHolder.itemView);
    }

    /**
     * getViewHolder has to provide the viewHolder for this CustomUrlPrimaryDrawerItem
     *
     * @param v the view to be used within the viewHolder
     * @return
     */
    @Override
    public CustomBaseViewHolder getViewHolder(View v) {
        return new CustomBaseViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        // This layout must contain a view with id chip_cloud, otherwise CustomBaseViewHolder
        // leaves chipCloud null.
        return R.layout.test_layout;

    }

    @Override
    public int getType() {
        // The drawer tells view types apart by this id, so it must differ from items that inflate
        // other layouts.
        return R.id.material_drawer_item_custom_url_item;
    }
}
