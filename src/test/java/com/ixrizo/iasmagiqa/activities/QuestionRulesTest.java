package com.ixrizo.iasmagiqa.activities;

import static com.ixrizo.iasmagiqa.TestBackend.waitUntil;
import static com.ixrizo.iasmagiqa.activities.QuestionJobsTest.DATA;
import static com.ixrizo.iasmagiqa.activities.QuestionJobsTest.URBAN_FLOODING;
import static com.ixrizo.iasmagiqa.activities.QuestionJobsTest.answersOf;
import static com.ixrizo.iasmagiqa.activities.QuestionJobsTest.drawerRow;
import static com.ixrizo.iasmagiqa.activities.QuestionJobsTest.follow;
import static com.ixrizo.iasmagiqa.activities.QuestionJobsTest.openQuestions;
import static com.ixrizo.iasmagiqa.activities.QuestionJobsTest.row;
import static com.ixrizo.iasmagiqa.activities.QuestionJobsTest.signIn;
import static com.ixrizo.iasmagiqa.activities.QuestionJobsTest.text;
import static com.ixrizo.iasmagiqa.activities.QuestionJobsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixrizo.iasmagiqa.Helper;
import com.ixrizo.iasmagiqa.LoginActivity;
import com.ixrizo.iasmagiqa.R;
import com.ixrizo.iasmagiqa.TestBackend;
import com.ixrizo.iasmagiqa.models.User;

import in.myinnos.awesomeimagepicker.models.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.StandInBackend;

/** The rules and error paths that the MagiQA question, answer, comment and report jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class QuestionRulesTest {

    @Test
    public void guestsRegisterBeforeWritingAndUsersWithoutAMobileCompleteTheirProfile() throws Exception {
        StandInBackend backend = TestBackend.start(DATA);
        Intent notified = new Intent(RuntimeEnvironment.getApplication(), SingleQuestionActivity.class).putExtra("q_id", "2");
        // No user is signed in yet, so this first screen is opened as a guest.
        SingleQuestionActivity guest = Robolectric.buildActivity(SingleQuestionActivity.class, notified).setup().get();
        answersOf(guest, 2);
        guest.findViewById(R.id.writeanswer).performClick();
        Intent login = shadowOf(guest).getNextStartedActivity();
        // The target class and the "goto" extra are joined into one string, so a single assertion
        // checks both and a failure shows both.
        assertEquals(LoginActivity.class.getName() + " ques", login.getComponent().getClassName() + " " + login.getStringExtra("goto"));
        QuestionsActivity questions = openQuestions();
        RecyclerView list = questions.findViewById(R.id.recycler_view);
        // The list loads asynchronously, so the click waits until all four questions are bound.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        row(list, 0).findViewById(R.id.writeanswerbutton).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(questions).getNextStartedActivity().getComponent().getClassName());

        // signed in, a question opened by its id hands the fetched question to the writing screen
        signIn(backend, 0);
        SingleQuestionActivity single = Robolectric.buildActivity(SingleQuestionActivity.class, notified).setup().get();
        answersOf(single, 2);
        single.findViewById(R.id.writeanswer).performClick();
        WriteAnswerActivity write = follow(single, WriteAnswerActivity.class);
        assertEquals(URBAN_FLOODING, text(write.findViewById(android.R.id.content), R.id.question_title));

        // signIn returns the stored user at index 2; blanking its mobile and saving it again makes
        // the profile incomplete before the next screen opens.
        User noMobile = signIn(backend, 2);
        noMobile.setMobile("");
        Helper.saveUserDetails(RuntimeEnvironment.getApplication(), noMobile);
        questions = openQuestions();
        // With an empty mobile, opening the question list finishes it at once and starts
        // EditProfileActivity instead.
        assertTrue(questions.isFinishing());
        assertEquals(EditProfileActivity.class.getName(), shadowOf(questions).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachFilterReplacesTheOthersAndAllClearsThem() throws Exception {
        TestBackend.start(DATA);
        QuestionsActivity activity = openQuestions();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The wait covers both the questions and datelist, because the drawer row clicked next
        // needs the dates to be loaded.
        waitUntil(() -> list.getAdapter().getItemCount() == 4 && activity.datelist.size() == 3);
        drawerRow(activity, 100).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 11 is the twelfth month; the chosen day leaves one
        // question.
        picker.updateDate(2026, 11, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);

        // "the" is not in the one question of that date: the search drops the date
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        // The text field is reached as the first child of the first child of search_view, so this
        // breaks if that view's hierarchy changes.
        EditText search = (EditText) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.search_view)).getChildAt(0)).getChildAt(0);
        search.setText("the");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);

        drawerRow(activity, 402).performClick();
        // Count and title can update at different moments, so the wait needs both before the
        // titles are compared.
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && "Essay".equals(activity.getTitle().toString()));
        assertEquals("[Is technology a boon or a bane for democracy?]", titles(activity).toString());
        // The drawer row with id 1 brings back all four questions and the "All Questions" title,
        // clearing the category filter.
        drawerRow(activity, 1).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("All Questions", activity.getTitle().toString());
    }

    @Test
    public void wordLimitAndPhotoLimit() throws Exception {
        StandInBackend backend = TestBackend.start(DATA);
        signIn(backend, 0);
        // Each data source the shadow media player sees reports a 500 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The first seeded question is passed as JSON in the "quesdata" extra, the form
        // WriteAnswerActivity reads it in.
        String question = new Gson().toJson(backend.data().getAsJsonArray("questions").get(0));
        WriteAnswerActivity write = Robolectric.buildActivity(WriteAnswerActivity.class,
                new Intent().putExtra("quesdata", question)).setup().get();
        Toolbar toolbar = write.findViewById(R.id.toolbar);
        EditText body = write.findViewById(R.id.input_answerbody);

        // letters make words: an apostrophe or a digit ends one
        body.setText("don't 2 go");
        assertEquals("3/200 Words", text(write.findViewById(android.R.id.content), R.id.word_count));
        StringBuilder words = new StringBuilder();
        // 199 words in the introduction plus the 3 counted in the body give 202, over the limit of
        // 200.
        for (int i = 0; i < 199; i++) words.append("word ");
        ((EditText) write.findViewById(R.id.input_introduction)).setText(words);
        assertEquals("202/200 Words", text(write.findViewById(android.R.id.content), R.id.word_count));
        assertEquals("Word Limit has exceeded!", ShadowToast.getTextOfLatestToast());
        assertEquals(write.getColor(R.color.stageerror), ((ColorDrawable) toolbar.getBackground()).getColor());
        // The toast count is saved so later edits can be checked for whether they add a toast.
        int toasts = ShadowToast.shownToastCount();
        // "don't go on" counts as don, t, go, on, so the total is 203; staying over the limit
        // shows no second toast.
        body.setText("don't go on");
        assertEquals(toasts, ShadowToast.shownToastCount());
        // An empty body drops the total to 199, back under the limit, and the toolbar returns to
        // the stage3 colour.
        body.setText("");
        assertEquals(write.getColor(R.color.stage3), ((ColorDrawable) toolbar.getBackground()).getColor());
        // "go on" brings the total to 201, crossing the limit again, and that crossing shows
        // exactly one more toast.
        body.setText("go on");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // the gallery asks for the permissions first; it offers what is left of five photos, then refuses
        write.findViewById(R.id.but_gallery).performClick();
        // Before the permissions are granted, the gallery button only starts the permission
        // request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(write).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ArrayList<Image> picked = new ArrayList<>();
        // The rounds offer limits of 5, 3 and 1 (5 - 2*i), and return 2, 2 and then 1 image, so
        // the photos total exactly five.
        for (int i = 0; i < 3; i++) {
            write.findViewById(R.id.but_gallery).performClick();
            Intent gallery = shadowOf(write).getNextStartedActivity();
            assertEquals(5 - 2 * i, gallery.getIntExtra("limit", 0));
            picked.add(new Image(i, "p" + i, "p" + i + ".png"));
            picked.add(new Image(i, "q" + i, "q" + i + ".png"));
            shadowOf(write).receiveResult(gallery, Activity.RESULT_OK,
                    new Intent().putParcelableArrayListExtra("images", new ArrayList<>(picked.subList(2 * i, 2 * i + (i < 2 ? 2 : 1)))));
        }
        write.findViewById(R.id.but_gallery).performClick();
        // With five photos, the gallery click starts no activity and shows the "Max 5 Allowed"
        // dialog instead.
        assertNull(shadowOf(write).getNextStartedActivity());
        assertEquals("Max 5 Allowed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // One click per photo empties the list, after which the remove button is hidden.
        for (int i = 0; i < 5; i++) write.findViewById(R.id.but_removeImage).performClick();
        assertEquals(0, ((RecyclerView) write.findViewById(R.id.recycler_photos)).getAdapter().getItemCount());
        assertFalse(write.findViewById(R.id.but_removeImage).isShown());
        // with no photo, Upload Photos says so and sends nothing
        write.findViewById(R.id.but_next).performClick();
        assertEquals("No Photos Added", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void refusalsFromTheBackendShowAnErrorAndChangeNothing() throws Exception {
        StandInBackend backend = TestBackend.start(DATA);
        // User 999 is not in the seeded data, so the backend refuses this user's writes.
        User gone = new Gson().fromJson("{\"user_id\":\"999\",\"firstname\":\"Gone\",\"lastname\":\"\",\"mobile\":\"9\"}", User.class);
        Helper.saveUserDetails(RuntimeEnvironment.getApplication(), gone);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Intent notified = new Intent(RuntimeEnvironment.getApplication(), SingleQuestionActivity.class).putExtra("q_id", "1");
        SingleQuestionActivity single = Robolectric.buildActivity(SingleQuestionActivity.class, notified).setup().get();
        RecyclerView answers = answersOf(single, 3);

        single.findViewById(R.id.writeanswer).performClick();
        WriteAnswerActivity write = follow(single, WriteAnswerActivity.class);
        ((EditText) write.findViewById(R.id.input_conclusion)).setText("In short, yes.");
        write.findViewById(R.id.submit_answer_btn).performClick();
        // waitForAnswers runs before the assertion so the dialog raised by the backend's reply is
        // showing.
        TestBackend.waitForAnswers();
        // The expected title keeps its trailing space, so it must match the screen's string
        // exactly.
        assertEquals("Error Occured ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // A refused submit leaves the writing screen open.
        assertFalse(write.isFinishing());

        row(answers, 2).findViewById(R.id.add_comment).performClick();
        AnswerCommentsActivity comments = follow(single, AnswerCommentsActivity.class);
        RecyclerView list = comments.findViewById(R.id.recycler_comments);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        ((EditText) comments.findViewById(R.id.input_comment)).setText("Hello");
        comments.findViewById(R.id.but_submit_comment).performClick();
        TestBackend.waitForAnswers();
        assertEquals("Something Went Wrong", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The refused comment is not added to the list, which still shows the three comments
        // loaded earlier.
        assertEquals(3, list.getAdapter().getItemCount());
        // The backend counts of answers, comments and reports are joined into one string, so all
        // three are checked at once.
        assertEquals("4 4 0", backend.data().getAsJsonArray("answers").size() + " " + backend.data().getAsJsonArray("comments").size()
                + " " + backend.data().getAsJsonArray("reports").size());
    }

    /**
     * Measures and lays out the list at an exact 720 by 400 pixels so the layout manager can
     * report visible positions; it must run again after each scroll or data change, since
     * scrollToPosition takes effect only at the next layout.
     */
    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 400);
    }

    @Test
    public void olderCommentsLoadAboveWithoutJumpingBackToTheNewest() throws Exception {
        // Twelve copies of the fourth comment, with ids 10 to 21, give the answer more comments
        // than one page holds.
        TestBackend.start(DATA, data -> {
            JsonArray comments = data.getAsJsonArray("comments");
            for (int i = 10; i < 22; i++) {
                JsonObject c = comments.get(3).getAsJsonObject().deepCopy();
                c.addProperty("comment_id", "" + i);
                comments.add(c);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerCommentsActivity.class).putExtra("ans_id", "4");
        RecyclerView list = Robolectric.buildActivity(AnswerCommentsActivity.class, intent).setup().get().findViewById(R.id.recycler_comments);
        // The first page holds ten comments; scrolling to the oldest one shown brings the count to
        // 13.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        layOut(list);
        // the reader scrolls up to the oldest comment shown; the next page loads above it
        list.scrollToPosition(9);
        layOut(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
        layOut(list);
        // Staying at position 9 or beyond after the new rows arrive shows the list did not jump
        // back to the start.
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition() >= 9);
    }


    @Test
    public void questionPageKeepsItsPlaceWhilePagingAndResumingAndSharesOnlyALoadedQuestion() throws Exception {
        // Twelve copies of the third answer, with ids 10 to 21, make the answers span more than
        // one page.
        TestBackend.start(DATA, data -> {
            JsonArray answers = data.getAsJsonArray("answers");
            for (int i = 10; i < 22; i++) {
                JsonObject a = answers.get(2).getAsJsonObject().deepCopy();
                a.addProperty("ans_id", "" + i);
                answers.add(a);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleQuestionActivity.class).putExtra("q_id", "2");
        // The controller is kept so the test can pause and resume this same activity later.
        ActivityController<SingleQuestionActivity> controller = Robolectric.buildActivity(SingleQuestionActivity.class, intent).setup();
        SingleQuestionActivity single = controller.get();
        RecyclerView list = single.recyclerView;
        // The answers are read through catlist, which grows from 10 to 13 once the reader reaches
        // the end of the list.
        waitUntil(() -> single.catlist.size() == 10);
        layOut(list);
        // the reader reaches the last answer; the next page loads below it
        list.scrollToPosition(10);
        layOut(list);
        waitUntil(() -> single.catlist.size() == 13);
        layOut(list);
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition() >= 10);
        // back on the screen, the answers load afresh; the list can scroll meanwhile
        controller.pause().resume();
        list.scrollBy(0, -1000);
        waitUntil(() -> single.catlist.size() == 10);

        // offline, the question never loads: Share sends nothing
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SingleQuestionActivity offline = Robolectric.buildActivity(SingleQuestionActivity.class, intent).setup().get();
        // Share is clicked on the offline screen, so no share intent may be started.
        shadowOf(offline).clickMenuItem(R.id.action_share);
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

}
