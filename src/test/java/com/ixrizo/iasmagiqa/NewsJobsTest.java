/*
 * Runs the app's jobs under Robolectric against TestBackend, checking both the screens and the
 * records that find reads back from the backend's data. The helpers build MainActivity and wait
 * for its first feed, settle a list on a position, read titles and texts, take the next started
 * activity, and look up records by field. Every test begins with TestBackend.start, which loads
 * the data the app will fetch. State saved on the phone, such as the signed-in user, carries over
 * to activities built later in the same test.
 */
package com.ixrizo.iasmagiqa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixrizo.iasmagiqa.activities.MyAnswersActivity;
import com.ixrizo.iasmagiqa.activities.QuestionsActivity;
import com.ixrizo.iasmagiqa.activities.SingleQuestionActivity;
import com.ixrizo.iasmagiqa.activities.SolvedQuestionsActivity;
import com.ixrizo.iasmagiqa.models.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The news reader's jobs, from registration to the offline feed, each run as a user runs it against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    static {
        // On Android, URL.getContent() of an image is its stream (no image content handlers); the
        // JVM that Robolectric runs on would hand back an AWT image source instead.
        try {
            // The handler ignores the content type and returns the connection's input stream for
            // every URL.
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier sandbox of this JVM
        }
    }

    /**
     * Both paths are relative, so they resolve against the working directory the tests run from.
     */
    static final String DATA = "stubs/backend/data.json";
    /** 24 plain news items: odd ids in Polity, the first 12 added in November 2026. */
    static final String PAGING = "src/test/resources/paging.json";

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * setup() runs create, start and resume; the wait ends once the feed's first load has put any
     * item into newslist.
     */
    static MainActivity main(Intent intent) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestBackend.waitUntil(() -> !main.feed.newslist.isEmpty());
        return main;
    }

    static MainActivity main() throws Exception {
        return main(new Intent(app(), MainActivity.class));
    }

    /** Settles the feed on the item at pos, as a swipe does, and returns its card. */
    static View card(MainActivity main, int pos) {
        return row(main.feed.mRecyclerView, pos);
    }

    /**
     * scrollToPosition only requests a layout. Idling the main looper runs that layout, and
     * whatever settling there triggers, so the holder exists. findViewHolderForAdapterPosition
     * gives null for a position not laid out, which would fail here.
     */
    static View row(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Titles come in feed order and are compared whole, so order and count both count.
     */
    static List<String> titles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        for (News news : main.feed.newslist) {
            titles.add(news.getNewsTitle());
        }
        return titles;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns; tests that only wait use
     * peekNextStartedActivity, which leaves it in place.
     */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Signs in Asha (user 501 of the data file) as registration does. */
    static void signIn() {
        // A user with only an id and a first name is enough for the jobs that need a login:
        // voting, liking and sending the push token.
        Helper.saveUserDetails(app(), new Gson().fromJson("{\"user_id\":\"501\",\"firstname\":\"Asha\"}", User.class));
    }

    /**
     * Scans one array of the backend's data for the first record whose field equals value as a
     * string; null means not recorded yet, which the waits rely on.
     */
    static JsonObject find(String key, String field, String value) {
        for (JsonElement e : TestBackend.server.data().getAsJsonArray(key)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user lets the app read texts, so registration asks no more. */
    static void grantSmsReading() {
        // The grant is made on the application's shadow, so it holds for every activity started
        // later in the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
    }

    /** The SMS_RECEIVED broadcast of a GSM text from 12345: SMS-DELIVER PDU, UCS-2 body. */
    static Intent sms(String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] head = {0, 4, 5, (byte) 0x81, 0x21, 0x43, (byte) 0xF5, 0, 8, 0x62, 0x21, 0x21, 0, 0, 0, 0};
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(head, 0, head.length);
        // write(int) keeps only the low 8 bits, so the UTF-16 body must stay under 256 bytes, that
        // is 127 characters at most.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        // The pdus extra holds one PDU, the shape of a single-part text.
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
    }

    /**
     * Walks registration from the menu: submit the form, reach the OTP screen, let an incoming
     * text fill the code, then activate and land on MainActivity with the server's user saved on
     * the phone.
     */
    @Test
    public void registerFromTheMenuWithTheTextedCode() throws Exception {
        TestBackend.start(DATA);
        MainActivity main = main();
        grantSmsReading();
        shadowOf(main).clickMenuItem(R.id.menu_register);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(main)).setup().get();
        login.phonenumber.setText("9000000009");
        login.name.setText("Kiran Das");
        login.email.setText("kiran@example.org");
        login.registerbtn.performClick();
        // The register request is asynchronous, so the test waits until a next activity has been
        // started before reading it.
        TestBackend.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(OTPVerificationActivity.class.getName(), shadowOf(login).peekNextStartedActivity().getComponent().getClassName());
        // lastOtp reads the code the backend issued for this number, so the test need not know how
        // codes are made.
        String otp = TestBackend.server.lastOtp("9000000009");

        OTPVerificationActivity verify = Robolectric.buildActivity(OTPVerificationActivity.class, next(login)).setup().get();
        verify.sendBroadcast(sms("Your IAS Buzz code is " + otp));
        // Idling delivers the broadcast before the code field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(otp, verify.otptext.getText().toString());
        verify.activatebtn.performClick();
        // The screen finishing is the point after which the MainActivity intent can be read.
        TestBackend.waitUntil(verify::isFinishing);

        assertEquals(MainActivity.class.getName(), next(verify).getComponent().getClassName());
        // The new user's id is assigned by the backend, so it is read from its record rather than
        // written into the test.
        JsonObject stored = find("users", "mobile", "9000000009");
        User user = Helper.getUser(app());
        assertEquals(stored.get("user_id").getAsString(), user.getUserId());
        assertEquals("Kiran Das", user.getFirstname());
        assertEquals("kiran@example.org", user.getEmail());
        assertEquals("9000000009", user.getMobile());
    }

    /**
     * The first page holds 10 items. Settling on position 6, the fourth from the end, asks for the
     * next page, which brings one more item, 11 in all. A refresh then puts page 1 and its 10
     * items back.
     */
    @Test
    public void feedPagesFourFromTheEndAndRefreshesToPageOne() throws Exception {
        TestBackend.start(DATA);
        MainActivity main = main();
        // Card 3 has a news image; waiting until its drawable is something other than the
        // loadingad placeholder shows that the fetch finished.
        ImageView image = card(main, 3).findViewById(R.id.newsImage);
        // the news card shows its news_image fetched from the stand-in, not only the placeholder
        TestBackend.waitUntil(() -> image.getDrawable() != null
                && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.loadingad);
        assertEquals(10, main.feed.newslist.size());

        card(main, 6);
        TestBackend.waitUntil(() -> main.feed.newslist.size() == 11);
        assertEquals("India has more than 1,500 bank branches per crore people.", main.feed.newslist.get(10).getNewsTitle());

        // The feed is settled back on its first card before the refresh.
        card(main, 0);
        TestBackend.pullToRefresh(main.feed.getView().findViewById(R.id.swipe_refresh_layout));
        TestBackend.waitUntil(() -> main.feed.newslist.size() == 10);
        // After the refresh, page is 1 again, so the next settle near the end asks for page 2.
        assertEquals(1, main.feed.page);
        assertEquals("Which Article provides for the Finance Commission?", main.feed.newslist.get(0).getNewsTitle());
    }

    /**
     * With the paging data, a category holds 12 odd-numbered items and a month holds 12 items.
     * Each pick loads 10, and settling on position 6 loads the remaining 2, which shows that the
     * second page is asked for in the same mode.
     */
    @Test
    public void sidebarCategoryAndMonthFillTheFeedAndPageOnInThatMode() throws Exception {
        TestBackend.start(PAGING);
        MainActivity main = main();
        TestBackend.waitUntil(() -> main.sidebar.monthlist.size() == 2);
        RecyclerView sidebar = main.sidebar.recyclerView;

        // A sidebar click moves the pager to the feed, so the test starts on the sidebar to see
        // the move happen.
        main.pager.setCurrentItem(MainActivity.PAGE_SIDEBAR);
        // Row 2 is the first category; with 2 categories, rows 5 and 6 are the months, so row 6 is
        // the second month.
        row(sidebar, 2).findViewById(R.id.rowtext).performClick();
        assertEquals(MainActivity.PAGE_FEED, main.pager.getCurrentItem());
        TestBackend.waitUntil(() -> main.feed.newslist.size() == 10);
        card(main, 6);
        TestBackend.waitUntil(() -> main.feed.newslist.size() == 12);
        // Every item, those of the second page included, keeps category "1".
        for (News news : main.feed.newslist) {
            assertEquals("1", news.getCategory());
        }

        assertEquals("November 2026", text(row(sidebar, 6), R.id.rowtext));
        row(sidebar, 6).findViewById(R.id.rowtext).performClick();
        TestBackend.waitUntil(() -> main.feed.newslist.size() == 10);
        card(main, 6);
        TestBackend.waitUntil(() -> main.feed.newslist.size() == 12);
        for (News news : main.feed.newslist) {
            assertTrue(news.getNewsAddedOn().startsWith("2026-11-"));
        }
    }

    @Test
    public void sidebarTextAndDateSearch() throws Exception {
        TestBackend.start(DATA);
        MainActivity main = main();
        View search = row(main.sidebar.recyclerView, 0);
        ((EditText) search.findViewById(R.id.searchtext)).setText("repo rate");
        search.findViewById(R.id.searchbutton).performClick();
        TestBackend.waitUntil(() -> !main.feed.newslist.isEmpty());
        assertEquals(List.of("RBI keeps the repo rate unchanged"), titles(main));

        // The date button lives on the same search row, so the row view found above is used again.
        search.findViewById(R.id.datebutton).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.DECEMBER is 11; the adapter adds 1, so the date is sent with month 12.
        picker.updateDate(2026, Calendar.DECEMBER, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitUntil(() -> !main.feed.newslist.isEmpty());
        assertEquals(List.of("GDP growth by quarter"), titles(main));
    }

    /**
     * Settling on a card loads its link into the article page while the pager stays on the feed.
     * Tapping the title or the full-news link also moves the pager to the article, and the
     * article's back button returns it to the feed.
     */
    @Test
    public void settlingOrTappingAnItemOpensItsArticleAndBackReturns() throws Exception {
        TestBackend.start(DATA);
        MainActivity main = main();
        card(main, 3);
        assertEquals("https://example.org/news/4", shadowOf(main.article.newswebview).getLastLoadedUrl());
        assertEquals(MainActivity.PAGE_FEED, main.pager.getCurrentItem());
        // Card 4 carries a video link, and settling on it replaces the URL loaded from card 3.
        card(main, 4);
        assertEquals("http://www.youtube.com/watch?v=vid2026rbi", shadowOf(main.article.newswebview).getLastLoadedUrl());

        card(main, 3).findViewById(R.id.newsTitle).performClick();
        assertEquals("https://example.org/news/4", shadowOf(main.article.newswebview).getLastLoadedUrl());
        assertEquals(MainActivity.PAGE_ARTICLE, main.pager.getCurrentItem());
        main.article.getView().findViewById(R.id.backbutton).performClick();
        assertEquals(MainActivity.PAGE_FEED, main.pager.getCurrentItem());

        card(main, 8).findViewById(R.id.fullnewslink).performClick();
        assertEquals("https://example.org/news/9", shadowOf(main.article.newswebview).getLastLoadedUrl());
        assertEquals(MainActivity.PAGE_ARTICLE, main.pager.getCurrentItem());
    }

    @Test
    public void mcqVoteAndLike() throws Exception {
        TestBackend.start(DATA);
        // Card 0 is an MCQ poll; the first run has no user signed in.
        View poll = card(main(), 0);
        poll.findViewById(R.id.sendvote).performClick();
        assertEquals("Select an option", ShadowToast.getTextOfLatestToast());
        // The option view with id 12 is the one recorded below as mcq_option "12".
        poll.findViewById(12).performClick();
        poll.findViewById(R.id.sendvote).performClick();
        assertEquals("Please Login to Vote", ShadowToast.getTextOfLatestToast());
        // Liking is checked for the login as well, giving its own toast.
        poll.findViewById(R.id.like).performClick();
        assertEquals("Please Login to Like", ShadowToast.getTextOfLatestToast());

        signIn();
        // A fresh MainActivity is built after signIn, so its cards are bound with the signed-in
        // user.
        MainActivity main = main();
        View signedIn = card(main, 0);
        signedIn.findViewById(12).performClick();
        signedIn.findViewById(R.id.sendvote).performClick();
        assertEquals(View.VISIBLE, signedIn.findViewById(R.id.pollresult).getVisibility());
        assertEquals("Your Answer: Article 280", text(signedIn, R.id.yourvotetext));
        assertEquals("Correct Answer", text(signedIn, R.id.response_msg));
        signedIn.findViewById(R.id.like).performClick();
        assertEquals("3", text(signedIn, R.id.likecount));
        // The vote and the like are sent asynchronously, so the test waits until both records
        // exist before checking their fields.
        TestBackend.waitUntil(() -> find("votes", "post_id", "1") != null && find("likes", "news_id", "1") != null);
        assertEquals("12", find("votes", "post_id", "1").get("mcq_option").getAsString());
        assertEquals("501", find("votes", "post_id", "1").get("user_id").getAsString());
        assertEquals("3", find("news", "news_id", "1").get("likecount").getAsString());

        // Reloading all news shows that the voted state comes back from the server: is_voted
        // becomes "1", the second option's count becomes "6", and the card opens with its result
        // showing.
        shadowOf(main).clickMenuItem(R.id.menu_allnews);
        TestBackend.waitUntil(() -> !main.feed.newslist.isEmpty());
        News voted = main.feed.newslist.get(0);
        assertEquals("1", voted.getIsVoted());
        assertEquals("6", voted.getMcqOptions().get(1).getMcqcount());
        View again = card(main, 0);
        assertEquals(View.VISIBLE, again.findViewById(R.id.pollresult).getVisibility());
        assertEquals("Your Answer: Article 280", text(again, R.id.yourvotetext));
        assertEquals("3", text(again, R.id.likecount));
    }

    /**
     * Bookmarks are kept on the phone. After two cards are bookmarked, the bookmarks view lists
     * both in feed order, and bookmarking a listed item again removes it.
     */
    @Test
    public void bookmarkListsAnItemAndBookmarkingAgainRemovesIt() throws Exception {
        TestBackend.start(DATA);
        MainActivity main = main();
        card(main, 3).findViewById(R.id.bookmark).performClick();
        card(main, 4).findViewById(R.id.bookmark).performClick();
        shadowOf(main).clickMenuItem(R.id.menu_bookmarks);
        List<String> both = List.of("Budget 2026 highlights", "RBI keeps the repo rate unchanged");
        assertEquals(both, titles(main));
        // the bookmarks are all on the phone: the last one asks for no page, and refresh shows them again
        keepsToItsOwnItems(main, both);

        // In the bookmarks view, card 0 is the first bookmark, so clicking it there leaves only
        // the other title.
        card(main, 0).findViewById(R.id.bookmark).performClick();
        shadowOf(main).clickMenuItem(R.id.menu_bookmarks);
        assertEquals(List.of("RBI keeps the repo rate unchanged"), titles(main));
    }

    /** Settles on the view's last item, then pulls to refresh: each time, the view holds these items alone. */
    static void keepsToItsOwnItems(MainActivity main, List<String> items) throws Exception {
        // Settling on the last item would, in a paged view, ask for more; the list staying
        // unchanged shows that nothing else was appended.
        card(main, items.size() - 1);
        TestBackend.waitForAnswers();
        assertEquals(items, titles(main));
        SwipeRefreshLayout refresh = main.feed.getView().findViewById(R.id.swipe_refresh_layout);
        TestBackend.pullToRefresh(refresh);
        TestBackend.waitForAnswers();
        // The refresh spinner must stop even though the view keeps the same items.
        assertFalse(refresh.isRefreshing());
        assertEquals(items, titles(main));
    }

    /**
     * Sharing goes through a chooser, and the actual share intent travels inside it as
     * EXTRA_INTENT.
     */
    static Intent chosen(Activity activity) {
        return next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * The receiver can open the file only if it is a content URI and the intent grants read
     * access, so both are checked before the bytes are read.
     */
    static byte[] readable(Activity activity, Uri uri, Intent intent) throws IOException {
        assertEquals("content", uri.getScheme());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void shareTextAndImageAndDownloadThePdf() throws Exception {
        TestBackend.start(DATA);
        MainActivity main = main();
        // Card 5 has no image, so its share is text alone: the title between stars, a newline,
        // then the start of the content followed by "...".
        card(main, 5).findViewById(R.id.share).performClick();
        Intent fact = chosen(main);
        assertEquals(Intent.ACTION_SEND, fact.getAction());
        assertTrue(fact.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "*The Constitution took 2 years, 11 months and 18 days to draft.* \nDrafting of the Constitution... "));

        // Card 3 has an image, which is fetched before the chooser starts, hence the wait.
        card(main, 3).findViewById(R.id.share).performClick();
        TestBackend.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent image = chosen(main);
        assertEquals("image/*", image.getType());
        // files leave the app as content URIs that the receiver may read
        assertTrue(readable(main, image.getParcelableExtra(Intent.EXTRA_STREAM), image).length > 0);
        assertTrue(image.getStringExtra(Intent.EXTRA_TEXT).startsWith("*Budget 2026 highlights* \nThe budget raises"));
        // an image that can't be fetched shares nothing, not the last image
        main.feed.newslist.get(3).setNewsImage("missing.png");
        // The earlier share intent was already taken by next, so a null peek shows that this
        // failed fetch started nothing.
        card(main, 3).findViewById(R.id.share).performClick();
        TestBackend.waitUntil(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).peekNextStartedActivity());

        // The PDF is downloaded before the viewer opens, and its bytes must equal the file the
        // backend serves.
        card(main, 3).findViewById(R.id.downloadpdf).performClick();
        TestBackend.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent open = next(main);
        assertEquals("application/pdf", open.getType());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/files/budget2026.pdf")),
                readable(main, open.getData(), open));
    }

    /**
     * The cards view lists its 2 cards and keeps to them when settling on the last one and when
     * refreshing. A card's download button opens its link, and all news then brings back the
     * 10-item first page.
     */
    @Test
    public void menuShowsCardsThenAllNews() throws Exception {
        TestBackend.start(DATA);
        MainActivity main = main();
        shadowOf(main).clickMenuItem(R.id.menu_cards);
        TestBackend.waitUntil(() -> !main.feed.newslist.isEmpty());
        List<String> cards = List.of("What is inflation targeting?", "What is a money bill?");
        assertEquals(cards, titles(main));
        // the last card and a refresh ask for cards alone
        keepsToItsOwnItems(main, cards);
        card(main, 0).findViewById(R.id.download).performClick();
        assertEquals(Uri.parse("https://example.org/cards/7"), next(main).getData());

        shadowOf(main).clickMenuItem(R.id.menu_allnews);
        TestBackend.waitUntil(() -> !main.feed.newslist.isEmpty());
        assertEquals(10, main.feed.newslist.size());
        assertEquals("Which Article provides for the Finance Commission?", main.feed.newslist.get(0).getNewsTitle());
    }

    @Test
    public void monthlyAndIybPdfsListAndEnqueueTheirDownloads() throws Exception {
        TestBackend.start(DATA);
        MainActivity main = main();
        DownloadManager downloads = app().getSystemService(DownloadManager.class);

        // The monthly list has 2 entries; clicking row 1 enqueues one DownloadManager request for
        // imagebaseurl plus that file's name.
        shadowOf(main).clickMenuItem(R.id.menu_monthlypdf);
        Monthlypdf monthly = Robolectric.buildActivity(Monthlypdf.class, next(main)).setup().get();
        TestBackend.waitUntil(() -> monthly.pdflist.size() == 2);
        View november = row(monthly.recyclerView, 1);
        assertEquals("November 2026", text(november, R.id.pdftitle));
        november.performClick();
        assertEquals(Uri.parse(Globals.imagebaseurl + "nov2026.pdf"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());

        shadowOf(main).clickMenuItem(R.id.menu_iybpdf);
        Iybpdf iyb = Robolectric.buildActivity(Iybpdf.class, next(main)).setup().get();
        TestBackend.waitUntil(() -> iyb.pdflist.size() == 1);
        assertEquals("India Year Book 2026", text(row(iyb.recyclerView, 0), R.id.pdftitle));
        row(iyb.recyclerView, 0).performClick();
        assertEquals(Uri.parse(Globals.imagebaseurl + "iyb2026.pdf"), shadowOf(shadowOf(downloads).getRequest(1)).getUri());
        // The count of 2 across both screens shows that each click enqueued exactly one request.
        assertEquals(2, shadowOf(downloads).getRequestCount());

    }

    /**
     * Builds a data message, passes it straight to onMessageReceived, and returns the single
     * notification it added, found by removing those that were posted before.
     */
    static Notification push(MyFirebaseMessagingService service, String type, String id) {
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        List<Notification> before = shadowOf(manager).getAllNotifications();
        Map<String, String> data = new HashMap<>();
        data.put("title", "Push " + type);
        data.put("message", "Message " + id);
        data.put("large_icon", "img8x8.png");
        // A null type leaves noti_type out of the data, to test a message without a type.
        if (type != null) data.put("noti_type", type);
        data.put("noti_id", id);
        service.onMessageReceived(new RemoteMessage.Builder("x").setData(data).build());
        List<Notification> posted = new ArrayList<>(shadowOf(manager).getAllNotifications());
        posted.removeAll(before);
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    /**
     * The content PendingIntent's saved intent tells which screen a tap on the notification opens.
     */
    static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void pushMessagesOpenTheirScreens() throws Exception {
        TestBackend.start(DATA);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Intent news = opens(push(service, "1", "9"));
        // Two type-4 pushes with ids 7 and 8 each keep their own q_id, so one notification does
        // not overwrite the other's extras.
        Intent question7 = opens(push(service, "4", "7"));
        Intent question8 = opens(push(service, "4", "8"));
        assertEquals("7", question7.getStringExtra("q_id"));
        assertEquals("8", question8.getStringExtra("q_id"));
        assertEquals(SingleQuestionActivity.class.getName(), question8.getComponent().getClassName());
        // Types 2 and 3 open the questions and answers screens, type 6 opens the solved list with
        // cat_id, and type 5 or no type at all opens MainActivity.
        assertEquals(QuestionsActivity.class.getName(), opens(push(service, "2", "")).getComponent().getClassName());
        assertEquals(MyAnswersActivity.class.getName(), opens(push(service, "3", "")).getComponent().getClassName());
        Intent solved = opens(push(service, "6", "2"));
        assertEquals(SolvedQuestionsActivity.class.getName(), solved.getComponent().getClassName());
        assertEquals("2", solved.getStringExtra("cat_id"));
        assertEquals(MainActivity.class.getName(), opens(push(service, "5", "")).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), opens(push(service, null, "")).getComponent().getClassName());

        // the news id goes first in the feed, whether the app was closed or open on another page
        assertEquals("9", news.getStringExtra("news_id"));
        // Started from the news push, the feed opens with that item first.
        MainActivity closed = main(news);
        assertEquals("Winter session of Parliament begins", closed.feed.newslist.get(0).getNewsTitle());
        // An activity already running is first left on the sidebar page; the same intent then
        // reaches onNewIntent, which reloads the feed with item 9 first and returns the pager to
        // the feed.
        ActivityController<MainActivity> open = Robolectric.buildActivity(MainActivity.class).setup();
        TestBackend.waitUntil(() -> !open.get().feed.newslist.isEmpty());
        assertEquals("1", open.get().feed.newslist.get(0).getNewsId());
        open.get().pager.setCurrentItem(MainActivity.PAGE_SIDEBAR);
        open.newIntent(news);
        TestBackend.waitUntil(() -> !open.get().feed.newslist.isEmpty());
        assertEquals("9", open.get().feed.newslist.get(0).getNewsId());
        assertEquals(MainActivity.PAGE_FEED, open.get().pager.getCurrentItem());
    }

    @Test
    public void newTokenIsSavedAndSentWithTheUser() throws Exception {
        TestBackend.start(DATA);
        // Play services leaves the token in firebase-iid's store (its "com.google.android.gms.appid"
        // preferences, key subtype|T|sender|scope), where FirebaseInstanceId.getToken() reads it.
        Field iidStore = FirebaseInstanceId.class.getDeclaredField("store");
        iidStore.setAccessible(true);
        // getInstance is called first so that the static store field is filled before get(null)
        // reads it.
        FirebaseInstanceId.getInstance();
        Object store = iidStore.get(null);
        Field preferences = store.getClass().getDeclaredField("store");
        preferences.setAccessible(true);
        // The stored entry carries the app's current versionCode and the current time along with
        // the token.
        String version = String.valueOf(app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionCode);
        ((SharedPreferences) preferences.get(store)).edit().putString("|T|000000000000|*", new JSONObject()
                .put("token", "push-token-1").put("appVersion", version).put("timestamp", System.currentTimeMillis())
                .toString()).commit();
        // The user is signed in before the refresh, so the token is sent with user id 501.
        signIn();

        // onTokenRefresh saves the token on the phone and sends it; the backend records it under
        // push_tokens with noti_id set to the token.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertEquals("push-token-1", Helper.getToken(app()));
        TestBackend.waitUntil(() -> find("push_tokens", "noti_id", "push-token-1") != null);
        assertEquals("501", find("push_tokens", "noti_id", "push-token-1").get("user_id").getAsString());
    }

    @Test
    public void offlineFeedShowsTheLastSavedFeed() throws Exception {
        TestBackend.start(DATA);
        List<String> saved = titles(main());
        // A null active network makes the device look offline to any later network check.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The offline activity shows the same 10 titles at once, with no wait, because they come
        // from the feed saved by the first run.
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(saved, titles(offline));
        assertEquals(10, saved.size());
        SwipeRefreshLayout refresh = offline.feed.getView().findViewById(R.id.swipe_refresh_layout);
        TestBackend.pullToRefresh(refresh);
        // Pulling to refresh while offline must stop the spinner and leave the saved list
        // unchanged.
        assertFalse(refresh.isRefreshing());
        assertEquals(saved, titles(offline));
    }
}
