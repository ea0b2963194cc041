/*
 * Tests how the news reader handles bad input and failed requests: registration checks, wrong or
 * unsent one-time codes, and loaders, refresh, share and download when a server refuses or is
 * down. Most tests start the test backend with the shared data file, then point `Globals.baseurl`
 * or `Globals.imagebaseurl` at a failing address inside try/finally, because those are static and
 * would otherwise leak into later tests. A new alert dialog or toast is detected by comparing
 * against what was showing before the action.
 */
package com.ixrizo.iasmagiqa;

import static com.ixrizo.iasmagiqa.NewsJobsTest.DATA;
import static com.ixrizo.iasmagiqa.NewsJobsTest.card;
import static com.ixrizo.iasmagiqa.NewsJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The rules and error paths that the news reader's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class NewsRulesTest {

    /**
     * Cached base URL of the refusing server, so it is created and started once per test JVM and
     * then reused by every test.
     */
    private static String refusing;

    /** A server that is up but refuses every request: it answers success 0. */
    static String refusingServer() throws IOException {
        if (refusing == null) {
            // Port 0 lets the system choose a free port on the loopback address; the server is
            // never stopped.
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                byte[] body = "{\"success\":0}".getBytes(StandardCharsets.UTF_8);
                // The HTTP status is 200: the refusal is carried only by the JSON body's success
                // field being 0.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            // Built from the port actually bound, with a trailing slash so request paths can be
            // appended directly.
            refusing = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        return refusing;
    }

    /**
     * Grants SMS reading before the activity is built, then fills the three fields and taps
     * register. Any request the tap starts may still be pending when this returns.
     */
    static LoginActivity register(String phone, String name, String email) {
        NewsJobsTest.grantSmsReading();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.phonenumber.setText(phone);
        login.name.setText(name);
        login.email.setText(email);
        login.registerbtn.performClick();
        return login;
    }

    static boolean marked(View field) {
        // A field counts as marked when its background was created from the errorborder drawable.
        return shadowOf(field.getBackground()).getCreatedFromResId() == R.drawable.errorborder;
    }

    @Test
    public void registrationMarksEmptyAndBadFieldsAndSendsNothing() throws Exception {
        TestBackend.start(DATA);
        // The name is a single space, and the next assertion expects it to be marked too, so
        // whitespace-only input counts as empty.
        LoginActivity empty = register("", " ", "");
        assertTrue(marked(empty.phonenumerror) && marked(empty.nameerrpr) && marked(empty.emailerror));
        assertTrue(ShadowToast.showedToast(empty.getString(R.string.fillthefield)));

        // Phone and name are valid here; "kiran@example" has no dot after the @, and only the
        // email field is expected to be marked.
        LoginActivity badEmail = register("9000000009", "Kiran Das", "kiran@example");
        assertFalse(marked(badEmail.phonenumerror) || marked(badEmail.nameerrpr));
        assertTrue(marked(badEmail.emailerror));
        assertEquals(badEmail.getString(R.string.invalidemail), ShadowToast.getTextOfLatestToast());

        for (LoginActivity login : new LoginActivity[]{empty, badEmail}) {
            assertEquals(View.VISIBLE, login.registerbtn.getVisibility());
            assertEquals(View.GONE, login.progresslayer.getVisibility());
        }
        // No stored code for this number means the backend never received a code request.
        assertNull(TestBackend.server.lastOtp("9000000009"));
    }

    @Test
    public void aWrongCodeSaysSoAndRegistersNobody() throws Exception {
        TestBackend.start(DATA);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent intent = new Intent(login, OTPVerificationActivity.class).putExtra("phonestrnh", "9000000009")
                .putExtra("namestrng", "Kiran Das").putExtra("emailstrng", "kiran@example.org");
        OTPVerificationActivity verify = Robolectric.buildActivity(OTPVerificationActivity.class, intent).setup().get();
        // the sent code is 1000..9999: a text with another code fills nothing in
        verify.sendBroadcast(NewsJobsTest.sms("Your IAS Buzz code is 0999"));
        // Idling the main looper delivers the SMS broadcast before the field is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", verify.otptext.getText().toString());

        // Typing the same code by hand reaches the comparison itself, which must reject it.
        verify.otptext.setText("0999");
        verify.activatebtn.performClick();
        assertEquals("OTP doesn't match !!", ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());
        // No user is saved after a mismatch.
        assertNull(Helper.getUser(verify));

        // with no code sent, no typed text matches
        PreferenceManager.getDefaultSharedPreferences(login).edit().remove("randomPIN").commit();
        OTPVerificationActivity unsent = Robolectric.buildActivity(OTPVerificationActivity.class, intent).setup().get();
        // Cleared so the toast checked below can only come from this second activity.
        ShadowToast.reset();
        unsent.otptext.setText(" ");
        unsent.activatebtn.performClick();
        assertEquals("OTP doesn't match !!", ShadowToast.getTextOfLatestToast());
        assertFalse(unsent.isFinishing());
    }

    @Test
    public void aFailedCodeRequestShowsAnErrorAndGivesTheRegisterButtonBack() throws Exception {
        TestBackend.start(DATA);
        String base = Globals.baseurl;
        try {
            // a server that refuses, then one that is down (the stand-in has nothing there)
            for (String server : new String[]{refusingServer(), Globals.SERVER + "down/"}) {
                Globals.baseurl = server;
                // Taken before registering so that assertNotSame proves a new dialog appeared for
                // this attempt.
                AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
                LoginActivity login = register("9000000009", "Kiran Das", "kiran@example.org");
                // Right after the tap the request is in flight, so the progress layer is showing.
                assertEquals(View.VISIBLE, login.progresslayer.getVisibility());
                // the "Please wait" dialog is an alert too: wait for the answer itself
                TestBackend.waitForAnswers();
                assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
                assertEquals(View.VISIBLE, login.registerbtn.getVisibility());
                assertEquals(View.GONE, login.progresslayer.getVisibility());
                // No verification screen is opened after either failure.
                assertNull(shadowOf(login).getNextStartedActivity());
            }
        } finally {
            Globals.baseurl = base;
        }
    }

    @Test
    public void feedLoadersShowTheErrorAlertWhenTheServerRefuses() throws Exception {
        TestBackend.start(DATA);
        MainActivity main = NewsJobsTest.main();
        // The category rows load asynchronously; waiting ensures that row 2 exists before its text
        // view is taken.
        TestBackend.waitUntil(() -> !main.sidebar.catlist.isEmpty());
        View category = row(main.sidebar.recyclerView, 2).findViewById(R.id.rowtext);
        String base = Globals.baseurl;
        Globals.baseurl = refusingServer();
        try {
            // Three separate ways to load the feed: the all-news menu item, the cards menu item,
            // and tapping a sidebar category row.
            Runnable[] loads = {() -> shadowOf(main).clickMenuItem(R.id.menu_allnews),
                    () -> shadowOf(main).clickMenuItem(R.id.menu_cards), category::performClick};
            for (Runnable load : loads) {
                AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
                load.run();
                // Compares the dialog objects by identity, so the wait ends only when this load's
                // error alert has appeared.
                TestBackend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
                assertEquals(Globals.toTitleCase(main.getString(R.string.error)),
                        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
                // After each refused load the feed list is expected to be empty.
                assertTrue(main.feed.newslist.isEmpty());
            }
            // a refresh that fails stops its spinner
            Globals.baseurl = Globals.SERVER + "down/";
            SwipeRefreshLayout refresh = main.feed.getView().findViewById(R.id.swipe_refresh_layout);
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            // Sets the spinner on and calls the refresh listener directly, because Robolectric
            // draws no animation frames.
            TestBackend.pullToRefresh(refresh);
            TestBackend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
            // The failed refresh must turn the spinner off again.
            assertFalse(refresh.isRefreshing());
        } finally {
            Globals.baseurl = base;
        }
    }

    @Test
    public void shareAndDownloadFromAServerThatIsDownSaySo() throws Exception {
        TestBackend.start(DATA);
        MainActivity main = NewsJobsTest.main();
        View news = card(main, 3);
        String images = Globals.imagebaseurl;
        // Only the image base address is changed, so the feed still loads normally while share and
        // download requests fail.
        Globals.imagebaseurl = Globals.SERVER + "down/";
        try {
            news.findViewById(R.id.share).performClick();
            TestBackend.waitUntil(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()));
            news.findViewById(R.id.downloadpdf).performClick();
            TestBackend.waitUntil(() -> "Error downloading the file".equals(ShadowToast.getTextOfLatestToast()));
            // Neither failure starts another activity, such as a share chooser or a file viewer.
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            Globals.imagebaseurl = images;
        }
    }
}
