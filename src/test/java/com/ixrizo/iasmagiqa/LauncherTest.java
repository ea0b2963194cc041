/*
 * Launches MainActivity against a backend loaded from a JSON file and checks the first screen: the
 * feed page is current, the sidebar rows appear, and the feed's first two titles are in order.
 */
package com.ixrizo.iasmagiqa;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsTheDataFilesCategoriesMonthsAndFeed() throws Exception {
        TestBackend.start("src/test/resources/launch.json");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The feed and the months fill from separate asynchronous answers, so the test waits for
        // both counts before it asserts.
        TestBackend.waitUntil(() -> main.feed.newslist.size() == 2 && main.sidebar.monthlist.size() == 2);

        assertEquals(MainActivity.PAGE_FEED, main.pager.getCurrentItem());
        assertEquals("[Geography, History, June 2026, May 2026]", StartApp.sidebarRows(main).toString());
        assertEquals("Monsoon reaches Kerala", main.feed.newslist.get(0).getNewsTitle());
        assertEquals("The Harappan script is undeciphered", main.feed.newslist.get(1).getNewsTitle());

        // a sidebar whose view is made again shows each row once
        main.getSupportFragmentManager().beginTransaction().detach(main.sidebar).commitNow();
        // Detaching and then attaching the sidebar rebuilds its view; waitForAnswers lets any
        // requests this starts finish, and the row list must then match the first one, with no
        // duplicates.
        main.getSupportFragmentManager().beginTransaction().attach(main.sidebar).commitNow();
        TestBackend.waitForAnswers();
        assertEquals("[Geography, History, June 2026, May 2026]", StartApp.sidebarRows(main).toString());
    }
}
