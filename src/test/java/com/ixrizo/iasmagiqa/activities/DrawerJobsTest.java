/*
 * Drives the questions screen's navigation drawer under Robolectric and checks each screen it
 * opens, against a backend loaded from a JSON data file. start brings up that backend and gives
 * the package a signature; setUp calls it before every test, and DrawerRulesTest calls it too and
 * reads the shared server field. questions stores a user (or none), builds QuestionsActivity and
 * waits for the drawer's topics. tap opens the drawer and clicks a matching row, follow from
 * QuestionJobsTest then builds the activity the click started, and row lays a list out at a fixed
 * size so a row's view can be read.
 */
package com.ixrizo.iasmagiqa.activities;

import static com.ixrizo.iasmagiqa.activities.QuestionJobsTest.follow;
import static com.ixrizo.iasmagiqa.activities.QuestionJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixrizo.iasmagiqa.Globals;
import com.ixrizo.iasmagiqa.Helper;
import com.ixrizo.iasmagiqa.LoginActivity;
import com.ixrizo.iasmagiqa.OTPVerificationActivity;
import com.ixrizo.iasmagiqa.R;
import com.ixrizo.iasmagiqa.TestBackend;
import com.ixrizo.iasmagiqa.models.User;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import backend.StandInBackend;

/** The MagiQA jobs reached from the questions screen's drawer, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobsTest {

    /**
     * Assigned only in start, so a TestBackend.start call made inside a test leaves it on the
     * backend started before; user and the stored-data checks read through it.
     */
    static StandInBackend server;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test begins on a backend loaded from the default data
        // file.
        start("stubs/backend/data.json");
    }

    /**
     * Must run before user, which reads server, and before a questions screen is built, since that
     * screen needs the package's signature.
     */
    static void start(String data) throws Exception {
        server = TestBackend.start(data);
        // An installed app is signed: QuestionsActivity logs its key hash.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.ixrizo.iasmagiqa")
                .signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
    }

    static User user(int i) {
        // Maps entry i of the current data's "users" array to a User with Gson; in the tests below
        // index 0 is Asha Rao and 1 is Ravi Kumar, and an index past the array's end throws.
        return new Gson().fromJson(server.data().getAsJsonArray("users").get(i), User.class);
    }

    /** The questions screen, signed in as u (null: a guest), once its drawer is filled. */
    static QuestionsActivity questions(User u) throws Exception {
        // Only a non-null user is saved, so a guest screen needs any stored user cleared first, as
        // the first test does with saveUserDetails(q, null) before questions(null).
        if (u != null) Helper.saveUserDetails(RuntimeEnvironment.getApplication(), u);
        QuestionsActivity q = Robolectric.buildActivity(QuestionsActivity.class).setup().get();
        // An empty solvecategory_list means the drawer's topics haven't arrived; tapping a topic
        // such as "Polity" before then would find no row.
        TestBackend.waitUntil(() -> !q.solvecategory_list.isEmpty());
        return q;
    }

    /** Taps the drawer row of the item with this identifier (a Long) or this name. */
    static void tap(Drawer d, Object key) {
        d.openDrawer();
        int pos = -1;
        // Every item is checked and a later match overwrites pos, so with duplicates the last
        // matching row is tapped.
        for (int i = 0; i < d.getAdapter().getItemCount(); i++) {
            IDrawerItem item = d.getAdapter().getItem(i);
            // getIdentifier is a long that boxes to Long, so an identifier key must be a Long:
            // 202L matches, an Integer 202 never does; a String key is compared with the item's
            // shown name instead, skipping items without a name.
            if (key.equals(item.getIdentifier()) || (item instanceof Nameable && ((Nameable) item).getName() != null
                    && key.equals(((Nameable) item).getName().getText()))) pos = i;
        }
        assertTrue("no drawer item " + key, pos >= 0);
        // row lays the list out first, since a row that was never laid out has no view holder to
        // click.
        row(d.getRecyclerView(), pos).performClick();
    }

    /** The view of a list row, laid out as the screen shows it. */
    static View row(RecyclerView rv, int pos) {
        // Scrolling, then measuring at exactly 720 by 8000 pixels and laying out, binds the target
        // row and the rows around it that fit.
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 8000);
        // findViewHolderForAdapterPosition returns null for a position that wasn't bound, so this
        // line throws for such a row.
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void myAnswersWithRemarksAndAudioThenAnotherUsersAnswers() throws Exception {
        QuestionsActivity q = questions(user(0));
        // Identifier 202 opens My Answers, an item guests don't get (see the guest test).
        tap(q.result, 202L);
        MyAnswersActivity mine = follow(q, MyAnswersActivity.class);
        TestBackend.waitUntil(() -> !mine.catlist.isEmpty());
        assertEquals("My Answers", mine.getTitle().toString());
        // Row 0 is the header naming the answers' owner; entry k of catlist sits at row k + 1, so
        // the first answer is row 1.
        assertEquals("Asha Rao", text(row(mine.recyclerView, 0), R.id.user_name));
        View ans = row(mine.recyclerView, 1);
        assertEquals("Discuss the role of the Finance Commission in fiscal federalism.", text(ans, R.id.ques_title));
        // An evaluated answer shows the eval_yes block with its score and the evaluator's remarks.
        assertEquals(View.VISIBLE, ans.findViewById(R.id.eval_yes).getVisibility());
        assertEquals("7", text(ans, R.id.score_rec));
        assertEquals("Good structure; add recent data.", text(ans, R.id.remarks));
        // The evaluator's audio plays from the sounds folder.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Globals.SOUND_URL + "remark1.wav"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The layout above asks for the next page; its answer rebinds the rows.
        TestBackend.waitForAnswers();
        // Fetched again after the rebind, since the view taken before waitForAnswers may no longer
        // show this answer.
        ViewGroup player = row(mine.recyclerView, 1).findViewById(R.id.voicePlayerView);
        // The player's first child is its play control; with the 3000 ms media info registered,
        // clicking it and running the main looper switches its description to "Pause".
        player.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pause", player.getChildAt(0).getContentDescription());

        // A guest opens a question and taps the name of another user's answer; dates that don't
        // parse show as they came.
        TestBackend.start("stubs/backend/data.json", data -> {
            // Index 1 is the answer later shown on the question page and first in Ravi's list;
            // index 2 is Ravi's text answer, whose date then shows empty.
            data.getAsJsonArray("answers").get(1).getAsJsonObject().addProperty("ans_added_on", "soon");
            data.getAsJsonArray("answers").get(2).getAsJsonObject().addProperty("ans_added_on", "");
        });
        // Without this the user stored in the first half would still be signed in on the next
        // screen.
        Helper.saveUserDetails(q, null);
        QuestionsActivity guest = questions(null);
        // questions waits only for the drawer, so the question list needs its own wait.
        TestBackend.waitUntil(() -> !guest.catlist.isEmpty());
        row(guest.recyclerView, 1).findViewById(R.id.question_title).performClick();
        SingleQuestionActivity single = follow(guest, SingleQuestionActivity.class);
        // Two items: the question and its one answer, whose date "soon" shows unchanged in row 1.
        TestBackend.waitUntil(() -> single.catlist.size() == 2);
        assertEquals("soon", text(row(single.recyclerView, 1), R.id.answertime));
        row(single.recyclerView, 1).findViewById(R.id.user_box).performClick();
        MyAnswersActivity ravi = follow(single, MyAnswersActivity.class);
        TestBackend.waitUntil(() -> ravi.catlist.size() == 2);
        // The title is the answerer's first name with "'s Answers" added.
        assertEquals("Ravi's Answers", ravi.getTitle().toString());
        // Row 2 is Ravi's text answer, not yet evaluated: eval_no shows, the audio player is
        // hidden and the empty date stays empty.
        View text = row(ravi.recyclerView, 2);
        assertEquals("Examine the causes of urban flooding in Indian cities.", text(text, R.id.ques_title));
        assertEquals(View.VISIBLE, text.findViewById(R.id.eval_no).getVisibility());
        assertEquals(View.GONE, text.findViewById(R.id.voicePlayerView).getVisibility());
        assertEquals("", text(text, R.id.answertime));
        assertEquals("soon", text(row(ravi.recyclerView, 1), R.id.answertime));
    }

    @Test
    public void topicFromDrawerListsItsSolvedQuestionsAndOneShowsItsModelAnswer() throws Exception {
        TestBackend.start("src/test/resources/solved-questions.json",
                data -> data.getAsJsonArray("solvequestions").get(1).getAsJsonObject().addProperty("q_added_on", ""));
        QuestionsActivity q = questions(null);
        // The topic is tapped by name first; tap then asserts that item 1013 exists before
        // clicking it.
        tap(q.result, "Polity");
        tap(q.result, 1013L);
        SolvedQuestionsActivity solved = follow(q, SolvedQuestionsActivity.class);
        TestBackend.waitUntil(() -> !solved.catlist.isEmpty());
        // Only one solved question is listed under Polity, and its emptied date shows as an empty
        // string.
        assertEquals(1, solved.catlist.size());
        assertEquals("Polity", solved.getTitle().toString());
        assertEquals("", text(row(solved.recyclerView, 0), R.id.ques_date));
        row(solved.recyclerView, 0).performClick();
        SingleSolveQuestionActivity one = follow(solved, SingleSolveQuestionActivity.class);
        assertEquals("What is judicial review?", one.question_title.getText().toString());
        assertEquals("Courts test laws.", one.introduction.getText().toString());
        assertEquals("Laws against the Constitution are struck down.", one.answer.getText().toString());
        assertEquals("It guards rights.", one.conclusion.getText().toString());
    }

    @Test
    public void chatShowsHistoryAndSendsOwnMessagesOnTheSentSide() throws Exception {
        QuestionsActivity q = questions(user(0));
        tap(q.result, 203L);
        ChatActivity chat = follow(q, ChatActivity.class);
        // The history holds one message, shown with view type 0, the received side.
        TestBackend.waitUntil(() -> chat.catlist.size() == 1);
        assertEquals(0, chat.adapter.getItemViewType(0));
        assertEquals("Welcome to answer writing practice.", text(row(chat.recyclerView, 0), R.id.text_message_body));
        chat.msg_input.setText("Please review my essay.");
        // After a send, the input is cleared and the new message takes position 0 with view type
        // 1, pushing the received message to position 1.
        chat.sendmsg_btn.performClick();
        TestBackend.waitUntil(() -> chat.catlist.size() == 2);
        assertEquals("", chat.msg_input.getText().toString());
        assertEquals(1, chat.adapter.getItemViewType(0));
        View sent = row(chat.recyclerView, 0);
        assertEquals("Please review my essay.", text(sent, R.id.text_message_body));
        // Masking with END tests only the horizontal gravity bits, so a vertical gravity set
        // alongside doesn't fail the check.
        assertEquals(Gravity.END, ((LinearLayout) sent).getGravity() & Gravity.END);
        assertEquals(0, chat.adapter.getItemViewType(1));
    }

    @Test
    public void editProfileSavesAndUpdatesTheAppsUser() throws Exception {
        QuestionsActivity q = questions(user(0));
        tap(q.result, 204L);
        EditProfileActivity edit = follow(q, EditProfileActivity.class);
        assertEquals("Asha Rao", edit.input_yourname.getText().toString());
        assertEquals("9000000001", edit.input_phone.getText().toString());
        // only the city changes; the name goes back as it was
        edit.input_city.setText("Mumbai");
        edit.signup_btn.performClick();
        TestBackend.waitUntil(edit::isFinishing);
        JsonObject stored = server.data().getAsJsonArray("users").get(0).getAsJsonObject();
        // The server still holds lastname "Rao", so the name went back unchanged while only the
        // city was edited.
        assertEquals("Rao", stored.get("lastname").getAsString());
        User now = Helper.getUser(edit);
        assertEquals("Asha Rao Mumbai 9000000001", now.getFirstname() + " " + now.getLastname() + " " + now.getLocation() + " " + now.getMobile());
        // Two seconds of main-looper time let the edit screen start the questions screen, which
        // follow then builds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        QuestionsActivity back = follow(edit, QuestionsActivity.class);
        assertEquals("Welcome Asha Rao", back.welcome_text.getText().toString());
        tap(back.result, 204L);
        assertEquals("Asha Rao", follow(back, EditProfileActivity.class).input_yourname.getText().toString());
    }

    @Test
    public void guestsGoToLoginAndRegisterAndLogoutClearsTheUser() throws Exception {
        QuestionsActivity guest = questions(null);
        TestBackend.waitUntil(() -> !guest.catlist.isEmpty());
        assertEquals(View.VISIBLE, guest.login_register_box.getVisibility());
        // Items 201 to 205 are absent from a guest's drawer.
        for (long id = 201; id <= 205; id++) assertNull(guest.result.getDrawerItem(id));
        guest.login_btn.performClick();
        assertEquals("magiqa", follow(guest, LoginActivity.class).getIntent().getStringExtra("goto"));
        row(guest.recyclerView, 0).findViewById(R.id.writeanswerbutton).performClick();
        // Writing an answer as a guest opens login with goto "ques", unlike the login button's
        // "magiqa".
        assertEquals("ques", follow(guest, LoginActivity.class).getIntent().getStringExtra("goto"));

        // The guest signs up with the texted code; the drawer greets the new user, whose My Answers opens.
        guest.signup_btn.performClick();
        LoginActivity login = follow(guest, LoginActivity.class);
        ((EditText) login.findViewById(R.id.phoneedit)).setText("9000000010");
        ((EditText) login.findViewById(R.id.nameedit)).setText("Ira Sen");
        ((EditText) login.findViewById(R.id.emailedit)).setText("ira@example.org");
        login.findViewById(R.id.buttonregister).performClick();
        TestBackend.waitForAnswers();
        // The code the server sent to this phone is read back from it and typed in.
        OTPVerificationActivity verify = follow(login, OTPVerificationActivity.class);
        ((EditText) verify.findViewById(R.id.otptext)).setText(server.lastOtp("9000000010"));
        verify.findViewById(R.id.activatebtn).performClick();
        TestBackend.waitUntil(verify::isFinishing);
        // The verification screen stored the new user, so the next questions screen is signed in
        // as Ira.
        QuestionsActivity ira = questions(Helper.getUser(verify));
        assertEquals("Welcome Ira Sen ", ira.welcome_text.getText().toString());
        tap(ira.result, 202L);
        assertEquals("Ira Sen ", text(row(follow(ira, MyAnswersActivity.class).recyclerView, 0), R.id.user_name));

        QuestionsActivity q = questions(user(1));
        assertEquals(View.GONE, q.login_register_box.getVisibility());
        assertEquals("Welcome Ravi Kumar", q.welcome_text.getText().toString());
        // A Facebook token is set so that logout's clearing of it can be seen.
        AccessToken.setCurrentAccessToken(new AccessToken("t", FacebookSdk.getApplicationId(), "f1", null, null, null, null, null, null, null));
        // Identifier 205 logs out: the stored user and token are cleared, the screen finishes and
        // login opens with goto "magiqa".
        tap(q.result, 205L);
        assertNull(Helper.getUser(q));
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(q.isFinishing());
        assertEquals("magiqa", follow(q, LoginActivity.class).getIntent().getStringExtra("goto"));
        QuestionsActivity after = questions(null);
        assertEquals(View.VISIBLE, after.login_register_box.getVisibility());
        assertNull(after.result.getDrawerItem(205L));
    }

    @Test
    public void infoScreensOpenFromTheDrawer() throws Exception {
        QuestionsActivity q = questions(null);
        // Each row holds a drawer identifier, the screen it opens, and the string resources for
        // its title and its body text.
        Object[][] items = {{206L, ContactUsActivity.class, R.string.contact_us, R.string.contact_us_text},
                {207L, PrivacyPolicyActivity.class, R.string.privacy_policy, R.string.privacy_policy_text},
                {208L, RefundActivity.class, R.string.refund_policy, R.string.refund_policy_text},
                {209L, TermsActivity.class, R.string.terms, R.string.terms_text}};
        for (Object[] item : items) {
            tap(q.result, item[0]);
            Activity info = follow(q, (Class<? extends Activity>) item[1]);
            assertEquals(q.getString((Integer) item[2]), info.getTitle().toString());
            // The body is searched from the decor view since the screen is handled as a plain
            // Activity.
            assertEquals(q.getString((Integer) item[3]), text(info.getWindow().getDecorView(), R.id.infotext));
        }
    }

    @Test
    public void packagesOpenFromTheDrawerAndTheToggleSwitchesPrices() throws Exception {
        QuestionsActivity q = questions(null);
        tap(q.result, 210L);
        BuyPackageActivity buy = follow(q, BuyPackageActivity.class);
        assertEquals("₹100 /month ₹500", buy.p_rate.getText() + "" + buy.p_rate_period.getText() + " " + buy.p_e_rate.getText());
        // button22 switches the texts to yearly prices and button21 back to monthly, each with its
        // own count of evaluated answers.
        buy.findViewById(R.id.button22).performClick();
        assertEquals("₹1000 /year ₹5000 /year • 40 Answers Evaluation", buy.p_rate.getText() + "" + buy.p_rate_period.getText() + " "
                + buy.p_e_rate.getText() + buy.p_e_rate_period.getText() + " " + buy.p_e_rate_desc2.getText());
        buy.findViewById(R.id.button21).performClick();
        assertEquals("₹100 /month • 3 Answers Evaluation", buy.p_rate.getText() + "" + buy.p_rate_period.getText() + " " + buy.p_e_rate_desc2.getText());
    }
}
