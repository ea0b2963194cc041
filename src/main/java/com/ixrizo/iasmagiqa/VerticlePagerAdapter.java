/*
 * Inflates one content_main page per News when the pager asks for it, filling the title and, when
 * present, the HTML content. The page view is removed when the pager drops it. The list is held by
 * reference, so getCount follows its current size.
 */
package com.ixrizo.iasmagiqa;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Shows one News a page, its title and content, for VerticalViewPager.
 */
public class VerticlePagerAdapter extends PagerAdapter {

    private final Context ctx;
    private final List<News> newslist;

    public VerticlePagerAdapter(Context ctx, List<News> newslist) {
        this.ctx = ctx;
        this.newslist = newslist;
    }

    @Override
    public int getCount() {
        return newslist.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so identity is the whole test.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(ctx).inflate(R.layout.content_main, container, false);
        News news = newslist.get(position);
        ((TextView) page.findViewById(R.id.newsTitle)).setText(news.getNewsTitle());
        // Null content leaves the description as the layout set it; Html.fromHtml turns the markup
        // into styled text.
        if (news.getNewsContent() != null) {
            ((TextView) page.findViewById(R.id.newsDesc)).setText(Html.fromHtml(news.getNewsContent()));
        }
        // The page must be added to the container here; destroyItem removes that same view.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
