/*
 * Lays out the sidebar as one flat list: the search row at 0, a heading at 1, the categories, a
 * second heading, then the months. Each row's kind is worked out from its position against
 * catlist's size. Category rows pass their id and month rows their shown name to MyInterface, and
 * the search row passes a trimmed query or a yyyy-MM-dd date. The two lists are held by reference,
 * not copied, so their changes show once the adapter is notified. setInterface must come before
 * any tap, because the listeners call myInterface directly.
 */
package com.ixrizo.iasmagiqa;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The sidebar's rows: a text search and a date search first, then the categories and the months
 * under their headings. A row or a search is passed on through MyInterface.
 */
public class SidebarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_SEARCH = 0;
    private static final int TYPE_HEADING = 1;
    private static final int TYPE_CATEGORY = 2;
    private static final int TYPE_MONTH = 3;

    private final List<Category> catlist;
    private final List<Category> monthlist;
    private final Context ctx;
    /**
     * Stays null until setInterface is called.
     */
    private MyInterface myInterface;

    public SidebarAdapter(List<Category> catlist, List<Category> monthlist, Context ctx) {
        this.catlist = catlist;
        this.monthlist = monthlist;
        this.ctx = ctx;
    }

    public void setInterface(MyInterface myInterface) {
        this.myInterface = myInterface;
    }

    @Override
    public int getItemCount() {
        // The three fixed rows are the search row and the two headings, plus one row per category
        // and per month; 2 categories and 2 months give 7 rows.
        return 3 + catlist.size() + monthlist.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 categories, position 0 is search, 1 is a heading, 2 and 3 are categories, 4 (2 +
        // size) is the month heading, and 5 and 6 are months. Position 1 must be tested before the
        // less-than test, which would otherwise count it as a category.
        if (position == 0) {
            return TYPE_SEARCH;
        } else if (position == 1 || position == 2 + catlist.size()) {
            return TYPE_HEADING;
        } else if (position < 2 + catlist.size()) {
            return TYPE_CATEGORY;
        }
        return TYPE_MONTH;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        if (viewType == TYPE_SEARCH) {
            return new SearchHolder(inflater.inflate(R.layout.sidebar_search, parent, false));
        }
        return new RowHolder(inflater.inflate(R.layout.sidebar_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_SEARCH) {
            return;
        }
        // Every type except search is built as a RowHolder in onCreateViewHolder, so this cast
        // holds.
        TextView rowtext = ((RowHolder) holder).rowtext;
        if (type == TYPE_HEADING) {
            rowtext.setText(position == 1 ? R.string.categories : R.string.months);
            // A recycled row may still carry a category listener; clearing it keeps a heading from
            // sending a pick.
            rowtext.setOnClickListener(null);
            return;
        }
        // Categories skip the search row and the first heading, hence the offset of 2; months also
        // skip the second heading and every category. With 2 categories, position 5 gives
        // monthlist.get(0).
        final Category category = type == TYPE_CATEGORY ? catlist.get(position - 2) : monthlist.get(position - 3 - catlist.size());
        rowtext.setText(category.getCategoryName());
        rowtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The kind is read from the holder's position at click time; a category row sends
                // its id, and a month row sends the name it shows.
                if (getItemViewType(holder.getAdapterPosition()) == TYPE_CATEGORY) {
                    myInterface.onCategoryClick(category.getCategoryId());
                } else {
                    myInterface.onMonthClick(category.getCategoryName());
                }
            }
        });
    }

    class RowHolder extends RecyclerView.ViewHolder {
        TextView rowtext;

        RowHolder(View itemView) {
            super(itemView);
            rowtext = (TextView) itemView.findViewById(R.id.rowtext);
        }
    }

    /**
     * Listeners are set once, when the row is made, because onBindViewHolder returns early for the
     * search row.
     */
    class SearchHolder extends RecyclerView.ViewHolder {

        SearchHolder(View itemView) {
            super(itemView);
            final EditText searchtext = (EditText) itemView.findViewById(R.id.searchtext);
            itemView.findViewById(R.id.searchbutton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Whitespace is trimmed, so an empty or blank entry sends nothing.
                    String query = searchtext.getText().toString().trim();
                    if (!query.isEmpty()) {
                        myInterface.onSearch(query);
                    }
                }
            });
            Button datebutton = (Button) itemView.findViewById(R.id.datebutton);
            datebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens on today's date.
                    Calendar now = Calendar.getInstance();
                    new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // DatePicker months count from 0, hence month + 1, and Locale.US keeps
                            // the digits ASCII; month 0 and day 5 give "-01-05" after the
                            // four-digit year.
                            myInterface.onDateSearch(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                        }
                    }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
                }
            });
        }
    }
}
