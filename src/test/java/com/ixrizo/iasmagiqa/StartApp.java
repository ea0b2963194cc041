package com.ixrizo.iasmagiqa;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): runs the launcher as a phone starts it, against the stand-in
 * backend loaded from -Ddata (default stubs/backend/data.json), and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String data = System.getProperty("data", "stubs/backend/data.json");
        TestBackend.start(data);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.waitUntil(() -> !main.feed.newslist.isEmpty() && !main.sidebar.monthlist.isEmpty());

        System.out.println("Stand-in backend at " + Globals.SERVER + " with " + data);
        System.out.println("Title: " + main.getTitle());
        System.out.println("Sidebar: " + sidebarRows(main));
        System.out.println("Feed (page " + main.feed.page + " of all_news):");
        for (News news : main.feed.newslist) {
            System.out.println("  [" + news.getNewsType() + "] " + news.getNewsTitle());
        }
    }

    /** The texts that the sidebar's category and month rows show, as its adapter binds them. */
    static List<String> sidebarRows(MainActivity main) {
        RecyclerView.Adapter adapter = main.sidebar.sideadapter;
        List<String> rows = new ArrayList<>();
        FrameLayout parent = new FrameLayout(main);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int type = adapter.getItemViewType(i);
            if (type == 2 || type == 3) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, type);
                adapter.bindViewHolder(holder, i);
                rows.add(((TextView) holder.itemView.findViewById(R.id.rowtext)).getText().toString());
            }
        }
        return rows;
    }
}
