/*
 * Builds a three-page pager holding the sidebar, the feed and the article, and opens it on the
 * feed. Sidebar picks and the feed's menu items hand their request to the feed fragment, then
 * bring the pager to the feed. Feed links go to the article fragment. A news_id extra, whether it
 * comes with the launch intent or with a later intent, is stored in Globals before the feed loads.
 * Back from either side page returns to the feed. Back on the feed goes to Globals.ExitDialog.
 */
package com.ixrizo.iasmagiqa;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixrizo.iasmagiqa.activities.QuestionsActivity;

/**
 * The launcher. The sidebar, the feed and the article page stand side by side in a ViewPager, the
 * feed shown first. The sidebar's picks load the feed, and the feed's links load the article page.
 */
public class MainActivity extends AppCompatActivity implements MyInterface, SampleFragmentTwoNew.SendUrltoMain, SampleFragmentThree.BackClick {

    /**
     * These are indexes into the pages array built in onCreate, so their values must follow that
     * array's order; the tests use them to read the pager's position.
     */
    static final int PAGE_SIDEBAR = 0;
    static final int PAGE_FEED = 1;
    static final int PAGE_ARTICLE = 2;

    ViewPager pager;
    SampleFragment sidebar;
    SampleFragmentTwoNew feed;
    SampleFragmentThree article;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feed's first request, made when its view is created, takes the news id along.
        takeNewsId(getIntent());
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        sidebar = SampleFragment.newInstance();
        feed = SampleFragmentTwoNew.newInstance();
        article = SampleFragmentThree.newInstance();
        // Each fragment is made once and kept in a field, and getItem hands back these same
        // instances, so the callbacks below reach the fragments the pager shows.
        final Fragment[] pages = {sidebar, feed, article};
        pager = (ViewPager) findViewById(R.id.pager);
        // A limit of 2 keeps both neighbours of the feed alive, so all three fragments keep their
        // views and can take loads while off screen, as article.loadmyUrl does while the feed is
        // showing.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        // Passing false jumps straight to the feed, with no slide from page 0.
        pager.setCurrentItem(PAGE_FEED, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent that carries news_id reloads the feed; any other new intent leaves the
        // feed's list and page as they were.
        if (takeNewsId(intent)) {
            feed.LoadAllNews();
            pager.setCurrentItem(PAGE_FEED);
        }
    }

    /**
     * Returns true after copying the news_id extra into Globals.news_id_notification; with no
     * extra it returns false and leaves any stored id untouched.
     */
    private boolean takeNewsId(Intent intent) {
        String newsId = intent.getStringExtra("news_id");
        if (newsId == null) {
            return false;
        }
        Globals.news_id_notification = newsId;
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The three feed loaders fall through to the shared step below, which shows the feed page;
        // the other items start a screen and return at once without moving the pager.
        if (id == R.id.menu_allnews) {
            feed.LoadAllNews();
        } else if (id == R.id.menu_cards) {
            feed.LoadCards();
        } else if (id == R.id.menu_bookmarks) {
            feed.LoadBookmarkNews();
        } else if (id == R.id.menu_monthlypdf) {
            startActivity(new Intent(this, Monthlypdf.class));
            return true;
        } else if (id == R.id.menu_iybpdf) {
            startActivity(new Intent(this, Iybpdf.class));
            return true;
        } else if (id == R.id.menu_magiqa) {
            startActivity(new Intent(this, QuestionsActivity.class));
            return true;
        } else if (id == R.id.menu_register) {
            startActivity(new Intent(this, LoginActivity.class));
            return true;
        } else {
            // Items not handled here go to the superclass, which returns its own result.
            return super.onOptionsItemSelected(item);
        }
        pager.setCurrentItem(PAGE_FEED);
        return true;
    }

    /**
     * The sidebar callbacks pass the pick to the feed and then show the feed page, so the load
     * runs while the pager slides back.
     */
    @Override
    public void onCategoryClick(String catID) {
        feed.LoadCatNews(catID);
        pager.setCurrentItem(PAGE_FEED);
    }

    @Override
    public void onMonthClick(String month) {
        feed.LoadMonthNews(month);
        pager.setCurrentItem(PAGE_FEED);
    }

    @Override
    public void onSearch(String searchquery) {
        feed.SearchCatNews(searchquery);
        pager.setCurrentItem(PAGE_FEED);
    }

    @Override
    public void onDateSearch(String searchquery) {
        feed.GetNewsbyDate(searchquery);
        pager.setCurrentItem(PAGE_FEED);
    }

    @Override
    public void onsendurl(String url, boolean is_video) {
        // "moremcqclick" comes in place of a URL; it opens the questions screen and loads nothing
        // into the article.
        if (url.equals("moremcqclick")) {
            startActivity(new Intent(this, QuestionsActivity.class));
            return;
        }
        article.loadmyUrl(url);
        // The article always loads the URL, but the pager moves only when is_video is true;
        // otherwise the page loads behind the feed, as it does when a card is merely settled on.
        if (is_video) {
            pager.setCurrentItem(PAGE_ARTICLE);
        }
    }

    @Override
    public void onbackclick() {
        pager.setCurrentItem(PAGE_FEED);
    }

    @Override
    public void onBackPressed() {
        // Back first returns to the feed from either side page; only on the feed does it show the
        // exit dialog.
        if (pager.getCurrentItem() != PAGE_FEED) {
            pager.setCurrentItem(PAGE_FEED);
        } else {
            Globals.ExitDialog(this);
        }
    }
}
