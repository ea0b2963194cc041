/*
 * Checks the rules and failure paths of the screens the drawer opens, reusing start, user, row and
 * server from DrawerJobsTest and follow and text from QuestionJobsTest. Refusals are read as the
 * title of the latest alert dialog (alert) or the latest toast. unknownUser gives a stored user
 * whose id the server lacks, so server calls for it are refused. stopsOnFailure checks a screen
 * whose first load has already failed and then runs a refresh that must also end.
 */
package com.ixrizo.iasmagiqa.activities;

import static com.ixrizo.iasmagiqa.activities.DrawerJobsTest.row;
import static com.ixrizo.iasmagiqa.activities.DrawerJobsTest.user;
import static com.ixrizo.iasmagiqa.activities.QuestionJobsTest.follow;
import static com.ixrizo.iasmagiqa.activities.QuestionJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixrizo.iasmagiqa.Helper;
import com.ixrizo.iasmagiqa.R;
import com.ixrizo.iasmagiqa.TestBackend;
import com.ixrizo.iasmagiqa.models.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths under the drawer's my answers, solved questions, chat and profile jobs. */
@RunWith(RobolectricTestRunner.class)
public class DrawerRulesTest {

    @Before
    public void setUp() throws Exception {
        // This also sets DrawerJobsTest.server, which the chat test reads to count stored
        // messages.
        DrawerJobsTest.start("stubs/backend/data.json");
    }

    static String alert() {
        // Only the most recent alert dialog is read, so each check must follow the action that
        // raised it.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    /** A signed-in user whose record the server does not have (e.g. removed there). */
    static User unknownUser() {
        User u = user(2);
        // User 2 keeps all its other fields; only the id changes to "999".
        u.setUserId("999");
        return u;
    }

    @Test
    public void editProfileIsForcedWithoutAPhoneChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        User u = unknownUser();
        // With an empty phone, the questions screen finishes at once and opens the profile editor.
        u.setMobile("");
        QuestionsActivity q = DrawerJobsTest.questions(u);
        assertTrue(q.isFinishing());
        EditProfileActivity edit = follow(q, EditProfileActivity.class);
        // An empty form is refused before any request; then an email without "@" is refused.
        edit.signup_btn.performClick();
        assertEquals("Name, Email And Phone Are Compulsory", alert());
        edit.input_phone.setText("9000000009");
        edit.input_email.setText("meera.example.org");
        edit.signup_btn.performClick();
        assertEquals("Invalid Email Address", alert());
        edit.input_email.setText("meera@example.org");
        edit.signup_btn.performClick();
        // Only a complete, valid form reaches the server, which refuses the unknown id; the stored
        // phone stays empty, so the refusal saved nothing locally.
        TestBackend.waitForAnswers();
        assertEquals("User Not Found. Please Login", alert());
        assertEquals("", Helper.getUser(edit).getMobile());
    }

    @Test
    public void chatRefusesEmptyTextAndReportsAFailedSend() throws Exception {
        Helper.saveUserDetails(RuntimeEnvironment.getApplication(), unknownUser());
        // Built directly, not through the drawer, with the unknown user already stored.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        TestBackend.waitUntil(() -> chat.loading.getVisibility() == View.GONE);
        assertEquals(0, chat.catlist.size());
        chat.sendmsg_btn.performClick();
        // Empty text is refused with a toast and no request.
        assertEquals("Nothing entered", ShadowToast.getTextOfLatestToast());
        chat.msg_input.setText("Hello?");
        chat.sendmsg_btn.performClick();
        TestBackend.waitForAnswers();
        // A failed send keeps the typed text for a retry, and the backend's messages array still
        // holds 4 entries.
        assertEquals("Error Sending Message", alert());
        assertEquals("Hello?", chat.msg_input.getText().toString());
        assertEquals(4, DrawerJobsTest.server.data().getAsJsonArray("messages").size());
    }

    /** The screen's first load and a refresh end with the error, the loading view and spinner stopped. */
    static void stopsOnFailure(Activity screen, View loading, SwipeRefreshLayout refresh) throws Exception {
        // The loading view must already be hidden and the error alert shown; the pull to refresh
        // must then stop its spinner once the server answers.
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(screen.getString(R.string.error), alert());
        TestBackend.pullToRefresh(refresh);
        TestBackend.waitForAnswers();
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void questionsChatAndMyAnswersStopLoadingOfflineAndWhenTheServerFails() throws Exception {
        Helper.saveUserDetails(RuntimeEnvironment.getApplication(), user(0));
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the screens are offline from their first load; online is kept to
        // restore it later.
        shadowOf(network).setActiveNetworkInfo(null);
        QuestionsActivity questions = Robolectric.buildActivity(QuestionsActivity.class).setup().get();
        stopsOnFailure(questions, questions.loading, questions.swipeRefreshLayout);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        stopsOnFailure(chat, chat.loading, chat.swipeRefreshLayout);
        MyAnswersActivity mine = Robolectric.buildActivity(MyAnswersActivity.class).setup().get();
        stopsOnFailure(mine, mine.loading, mine.swipeRefreshLayout);

        // a server whose lists are broken refuses every page
        shadowOf(network).setActiveNetworkInfo(online);
        TestBackend.start("stubs/backend/data.json", data -> {
            // Each list is replaced by the string "none", so the pages the screens ask for are not
            // lists.
            for (String list : new String[]{"questions", "messages", "answers"}) data.addProperty(list, "none");
        });
        // These are the screens built offline, so their loading view is still hidden from the
        // first round; the refresh is what now meets the broken lists.
        stopsOnFailure(questions, questions.loading, questions.swipeRefreshLayout);
        stopsOnFailure(chat, chat.loading, chat.swipeRefreshLayout);
        stopsOnFailure(mine, mine.loading, mine.swipeRefreshLayout);
    }

    @Test
    public void answerRowsShowEvaluationPhotosAndAudioAsTheAnswerHasThem() throws Exception {
        // Opened as another user's answers, by id 503, with an empty image and the name "Meera"
        // taken from the extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAnswersActivity.class)
                .putExtra("user_id", "503").putExtra("user_img", "").putExtra("user_fname", "Meera");
        MyAnswersActivity meera = Robolectric.buildActivity(MyAnswersActivity.class, intent).setup().get();
        TestBackend.waitUntil(() -> meera.catlist.size() == 1);
        // Row 1 holds the one answer after the header; this photo answer shows its evaluation and
        // second image, and neither audio player nor word count.
        View photo = row(meera.recyclerView, 1);
        assertEquals(View.VISIBLE, photo.findViewById(R.id.eval_yes).getVisibility());
        assertEquals("12 Balanced essay.", text(photo, R.id.score_rec) + " " + text(photo, R.id.remarks));
        assertEquals(View.VISIBLE, photo.findViewById(R.id.ansimg2).getVisibility());
        assertEquals(View.GONE, photo.findViewById(R.id.voicePlayerView).getVisibility());
        assertEquals(View.GONE, photo.findViewById(R.id.words_count).getVisibility());
    }
}
