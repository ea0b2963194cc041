/*
 * Runs the question list, single question, answer writing, comment and report flows through the
 * app's activities under Robolectric, against a backend loaded from a JSON data file, asserting on
 * the screens and on the backend's data after each write. follow builds the activity another one
 * started last; text, rows and texts read TextViews, and row here creates and binds a fresh view
 * holder rather than laying the list out. Tests that need a signed-in user call signIn before the
 * screen or tap that reads it, and openQuestions sets a package signature before building
 * QuestionsActivity. Server answers are awaited with TestBackend.waitUntil before asserting.
 */
package com.ixrizo.iasmagiqa.activities;

import static com.ixrizo.iasmagiqa.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.ixrizo.iasmagiqa.Helper;
import com.ixrizo.iasmagiqa.LoginActivity;
import com.ixrizo.iasmagiqa.R;
import com.ixrizo.iasmagiqa.TestBackend;
import com.ixrizo.iasmagiqa.models.User;
import com.yalantis.ucrop.UCrop;

import in.myinnos.awesomeimagepicker.models.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.StandInBackend;

/** The MagiQA question, answer, comment and report jobs, each run as a user runs it against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class QuestionJobsTest {

    /**
     * Default data file; it holds four questions, as the list tests below count.
     */
    static final String DATA = "stubs/backend/data.json";
    static final String FINANCE_COMMISSION = "Discuss the role of the Finance Commission in fiscal federalism.";
    static final String URBAN_FLOODING = "Examine the causes of urban flooding in Indian cities.";

    /** Starts the backend on the default data with more Essay questions of 2026-11-27: ids 5..last, "Practice question N". */
    static void startWithQuestionsUpTo(int last) throws Exception {
        TestBackend.start(DATA, data -> {
            JsonArray questions = data.getAsJsonArray("questions");
            for (int i = 5; i <= last; i++) {
                // Each copy is a deep copy of the file's third question, so editing one leaves the
                // others and the source alone; only id, title and date differ.
                JsonObject q = questions.get(2).getAsJsonObject().deepCopy();
                q.addProperty("question_id", "" + i);
                q.addProperty("ques_title", "Practice question " + i);
                q.addProperty("q_added_on", "2026-11-27 09:00:00");
                questions.add(q);
            }
        });
    }

    /** Row i of a list, as its adapter creates and binds it. */
    static View row(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The parent is a detached FrameLayout, so any position can be built and bound without
        // scrolling; each call returns a new view the list itself doesn't show, with the view type
        // from the position.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(list.getContext()), adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** The texts a list's rows show for the given view id. */
    static List<String> rows(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView text = row(list, i).findViewById(textId);
            // Rows whose layout lacks the id give null and are skipped, so the result can be
            // shorter than the item count and its indexes can differ from adapter positions.
            if (text != null) out.add(text.getText().toString());
        }
        return out;
    }

    /** All the texts a dialog shows. */
    static List<String> texts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        // Starting from the decor view gathers the title, message and button texts alike.
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    static void collect(View view, List<String> out) {
        // Buttons and EditTexts are TextViews too, so their texts are included; children are
        // visited in child order, depth first.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static String text(View view, int id) {
        // Throws if the id is missing or its view is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Starts the activity that the given one started last, as Android would, and checks its class. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity can be followed once; if nothing was started, intent is null and the next line
        // throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building with the same intent passes its extras on, as Android would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Signs in user i of the data file (0 = 501, 1 = 502, 2 = 503), as registration saves it. */
    static User signIn(StandInBackend backend, int i) {
        User user = new Gson().fromJson(backend.data().getAsJsonArray("users").get(i), User.class);
        // Saved before the screen or tap that should see this user; a screen already open reads it
        // at its next action, as the comments test shows.
        Helper.saveUserDetails(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    static RecyclerView answersOf(SingleQuestionActivity single, int rows) throws InterruptedException {
        RecyclerView list = single.findViewById(R.id.recycler_view);
        // The count includes the question row: answersOf(single, 3) means the question and two
        // answers.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** The drawer row with the identifier, scrolled into view for a finger to tap. */
    static View drawerRow(QuestionsActivity activity, long identifier) {
        // getPosition turns the drawer identifier into an adapter position.
        return drawerRowAt(activity, activity.result.getPosition(identifier));
    }

    static View drawerRowAt(QuestionsActivity activity, int position) {
        RecyclerView list = activity.result.getRecyclerView();
        list.scrollToPosition(position);
        // Idling the main looper lets the scroll's layout run; findViewHolderForAdapterPosition
        // would return null before it.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the questions screen; the installed package carries its signing certificate, as on a phone. */
    static QuestionsActivity openQuestions() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.ixrizo.iasmagiqa").signatures = new Signature[]{new Signature("0102")};
        return Robolectric.buildActivity(QuestionsActivity.class).setup().get();
    }

    static List<String> titles(QuestionsActivity activity) {
        return rows((RecyclerView) activity.findViewById(R.id.recycler_view), R.id.question_title);
    }

    @Test
    public void questionsPageRefreshSearchCategoryAndDates() throws Exception {
        startWithQuestionsUpTo(12);
        QuestionsActivity activity = openQuestions();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The first page holds 10 of the 12 questions, and the drawer has four dates.
        waitUntil(() -> list.getAdapter().getItemCount() == 10 && activity.datelist.size() == 4);
        assertEquals(URBAN_FLOODING, titles(activity).get(0));

        // paging: scrolling to the end asks for page 2
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("Practice question 5", titles(activity).get(11));

        // search from the toolbar: "question 1" matches 10, 11 and 12
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        // The search box is the first child of the first child of the search view.
        EditText search = (EditText) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.search_view)).getChildAt(0)).getChildAt(0);
        search.setText("question 1");
        // The IME search action submits; "question 1" matches Practice questions 10, 11 and 12,
        // hence 3 rows.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Search Results for question 1", activity.getTitle().toString());

        // pull to refresh, after the backend got questions 13 and 14, keeps the search
        startWithQuestionsUpTo(14);
        TestBackend.pullToRefresh(activity.findViewById(R.id.swipeRefreshLayout));
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("[Practice question 14, Practice question 13, Practice question 12, Practice question 11, Practice question 10]",
                titles(activity).toString());

        // a category from the drawer: GS Paper I
        drawerRow(activity, 400).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("GS Paper I", activity.getTitle().toString());
        assertEquals("[" + URBAN_FLOODING + ", Critically evaluate the legacy of the Green Revolution.]", titles(activity).toString());

        // a date from the picker
        drawerRow(activity, 100).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 11 is December and the title reads 05-12-2026.
        picker.updateDate(2026, 11, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && activity.getTitle().toString().equals("Questions for 05-12-2026"));
        assertEquals("[" + URBAN_FLOODING + ", " + FINANCE_COMMISSION + "]", titles(activity).toString());

        // a date chip, in the row after "Find by date"
        ViewGroup cloud = drawerRowAt(activity, activity.result.getPosition(100) + 1).findViewById(R.id.chip_cloud);
        // The second chip of the cloud is the date 2026-12-03, which lists one question.
        TextView chip = (TextView) cloud.getChildAt(1);
        assertEquals("2026-12-03", chip.getText().toString());
        chip.performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("[Is technology a boon or a bane for democracy?]", titles(activity).toString());
    }

    @Test
    public void questionFromTheListAndFromANotificationShowsAnswersEvaluationCommentsAndShares() throws Exception {
        // a date that doesn't parse shows as it came
        TestBackend.start(DATA, data -> data.getAsJsonArray("questions").get(3).getAsJsonObject().addProperty("q_added_on", ""));
        QuestionsActivity questions = openQuestions();
        RecyclerView list = questions.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        // Row 3 shows the emptied date as an empty string.
        assertEquals("", text(row(list, 3), R.id.ques_date));
        row(list, 1).findViewById(R.id.question_title).performClick();
        SingleQuestionActivity single = follow(questions, SingleQuestionActivity.class);
        // Three rows: the question, then its two answers.
        RecyclerView answers = answersOf(single, 3);
        assertEquals(FINANCE_COMMISSION, text(row(answers, 0), R.id.question_title));

        // Row 1 is Ravi's photo answer, not evaluated and without comments.
        View photo = row(answers, 1);
        assertEquals("Ravi", text(photo, R.id.username));
        assertEquals(View.VISIBLE, photo.findViewById(R.id.eval_no).getVisibility());
        assertEquals(View.GONE, photo.findViewById(R.id.eval_yes).getVisibility());
        assertEquals("No Comments Yet", text(photo, R.id.text_all_comments));

        // Row 2 is a text answer with time taken, a score of 7 out of 10, two ratings and three
        // comments, of which the first two are shown.
        View answer = row(answers, 2);
        assertEquals("The Finance Commission is a constitutional body under Article 280.", text(answer, R.id.introduction));
        assertEquals("Time Taken 00:12:30", text(answer, R.id.timetaken));
        assertEquals(View.VISIBLE, answer.findViewById(R.id.eval_yes).getVisibility());
        assertEquals("7/10", text(answer, R.id.score_rec) + "/" + text(answer, R.id.score_total));
        assertEquals(3.5f, ((SimpleRatingBar) answer.findViewById(R.id.rating_analysis)).getRating(), 0);
        assertEquals(4.5f, ((SimpleRatingBar) answer.findViewById(R.id.rating_relevancy)).getRating(), 0);
        assertEquals("View 3 Comments", text(answer, R.id.text_all_comments));
        assertEquals("Thanks, both. / A map would help.", text(answer, R.id.comment1_text) + " / " + text(answer, R.id.comment2_text));
        assertEquals("Asha Rao", text(answer, R.id.comment1_user));

        ((Toolbar) single.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_share, 0);
        // The toolbar share starts a chooser, and the share intent itself travels as its
        // EXTRA_INTENT.
        Intent share = shadowOf(single).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(FINANCE_COMMISSION + " Read Answers"));

        // a notification opens the question by its id
        Intent notified = new Intent(RuntimeEnvironment.getApplication(), SingleQuestionActivity.class).putExtra("q_id", "3");
        // A q_id extra alone is enough to load the question by its id.
        single = Robolectric.buildActivity(SingleQuestionActivity.class, notified).setup().get();
        answers = answersOf(single, 2);
        assertEquals("Is technology a boon or a bane for democracy?", text(row(answers, 0), R.id.question_title));
        photo = row(answers, 1);
        assertEquals("Meera", text(photo, R.id.username));
        assertEquals("12/20", text(photo, R.id.score_rec) + "/" + text(photo, R.id.score_total));
        assertEquals("View 1 Comments", text(photo, R.id.text_all_comments));
    }

    @Test
    public void textAnswerIsTimedCountedRefusedWhenEmptySavedAndShown() throws Exception {
        StandInBackend backend = TestBackend.start(DATA);
        // User 2, id 503, writes the answer.
        signIn(backend, 2);
        QuestionsActivity questions = openQuestions();
        RecyclerView list = questions.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        // the phone can play the screen's ting and bell sounds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        row(list, 0).findViewById(R.id.writeanswerbutton).performClick();
        WriteAnswerActivity write = follow(questions, WriteAnswerActivity.class);
        View screen = write.findViewById(android.R.id.content);
        assertEquals(URBAN_FLOODING, text(screen, R.id.question_title));

        // Twelve seconds in, the timer title asks for a structure; at 42 seconds it asks to start
        // writing and the stopwatch reads a value beginning 00:4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals("Prepare Structure for Answer", text(screen, R.id.timertitle));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("Start writing answer", text(screen, R.id.timertitle));
        assertTrue(text(screen, R.id.newstopwatch1).startsWith("00:4"));

        // Submitting with nothing written shows "Nothing Entered" and stores no answer: the
        // backend still has 4.
        write.findViewById(R.id.submit_answer_btn).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Nothing Entered"));
        assertEquals(4, backend.data().getAsJsonArray("answers").size());

        ((EditText) write.findViewById(R.id.input_introduction)).setText("Cities grow over lakes.");
        // Words of all three fields are counted against 200: 4 in "Cities grow over lakes.", then
        // 2 and 3 more make 9.
        assertEquals("4/200 Words", text(screen, R.id.word_count));
        ((EditText) write.findViewById(R.id.input_answerbody)).setText("Drains choke.");
        ((EditText) write.findViewById(R.id.input_conclusion)).setText("Plan for water.");
        assertEquals("9/200 Words", text(screen, R.id.word_count));
        // Five more seconds pass before the stopwatch is read; the saved time_taken carries an
        // extra leading "00:" field the view doesn't show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        String taken = "00:" + text(screen, R.id.newstopwatch1);
        write.findViewById(R.id.submit_answer_btn).performClick();
        waitUntil(() -> backend.data().getAsJsonArray("answers").size() == 5);
        JsonObject saved = backend.data().getAsJsonArray("answers").get(4).getAsJsonObject();
        // The answer is stored under user 503 and question 2, with only the body text in "answer".
        assertEquals("503 2 Drains choke. " + taken, saved.get("user_id").getAsString() + " " + saved.get("qus_id").getAsString()
                + " " + saved.get("answer").getAsString() + " " + saved.get("time_taken").getAsString());

        waitUntil(() -> texts(ShadowDialog.getLatestDialog()).contains("Thank You"));
        // button1 is the dialog's positive button; it finishes the screen and starts the questions
        // list.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertTrue(write.isFinishing());
        questions = follow(write, QuestionsActivity.class);
        RecyclerView again = questions.findViewById(R.id.recycler_view);
        waitUntil(() -> again.getAdapter().getItemCount() == 4);
        row(again, 0).findViewById(R.id.question_title).performClick();
        RecyclerView answers = answersOf(follow(questions, SingleQuestionActivity.class), 3);
        // The new answer's introduction appears among question 2's answers.
        assertTrue(rows(answers, R.id.introduction).contains("Cities grow over lakes."));
    }

    @Test
    public void photoAnswerFromGalleryAndCameraUploadsInPickedOrderAndShows() throws Exception {
        StandInBackend backend = TestBackend.start(DATA);
        signIn(backend, 2);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Application app = RuntimeEnvironment.getApplication();
        // Storage and camera permissions are granted, and the device reports a camera.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Capture";
        // An activity is registered for the capture intent so that it resolves.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        byte[] png = Files.readAllBytes(Paths.get("stubs/backend/files/img8x8.png"));
        Path dir = Files.createTempDirectory("gallery");
        ArrayList<Image> picked = new ArrayList<>();
        for (String name : new String[]{"first.png", "second.png"}) {
            // Image ids 1 and 2 follow pick order, each backed by the same PNG written to a temp
            // folder.
            picked.add(new Image(picked.size() + 1, name, Files.write(dir.resolve(name), png).toString()));
        }

        QuestionsActivity questions = openQuestions();
        RecyclerView list = questions.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        row(list, 1).findViewById(R.id.writeanswerbutton).performClick();
        WriteAnswerActivity write = follow(questions, WriteAnswerActivity.class);

        write.findViewById(R.id.but_gallery).performClick();
        Intent gallery = shadowOf(write).getNextStartedActivity();
        // The gallery is asked for at most 5 images.
        assertEquals(5, gallery.getIntExtra("limit", 0));
        shadowOf(write).receiveResult(gallery, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", picked));

        write.findViewById(R.id.but_camera).performClick();
        Intent capture = shadowOf(write).getNextStartedActivity();
        // the camera writes the photo where the app's FileProvider URI points: Pictures/<name>
        Uri shot = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The captured photo is written in the Pictures folder under the URI's last path segment,
        // the file the FileProvider URI points at.
        Files.write(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toPath().resolve(shot.getLastPathSegment()), png);
        shadowOf(write).receiveResult(capture, Activity.RESULT_OK, null);
        // A good capture result leads to the UCrop screen; the test writes the crop output file
        // itself and returns its URI.
        Intent crop = shadowOf(write).getNextStartedActivity();
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.write(Paths.get(cropped.getPath()), png);
        shadowOf(write).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));

        RecyclerView strip = write.findViewById(R.id.recycler_photos);
        shadowOf(Looper.getMainLooper()).idle();
        // Two gallery photos and one cropped camera photo give three thumbnails.
        assertEquals(3, strip.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            ImageView thumb = strip.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_recycler_img_view);
            // Thumbnails load in the background, so each is waited for.
            waitUntil(() -> thumb.getDrawable() != null);
        }
        // Selecting thumbnail 1, the second gallery image, then removing it leaves first.png and
        // the camera photo.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_recycler_img_view).performClick();
        write.findViewById(R.id.but_removeImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, strip.getAdapter().getItemCount());

        write.findViewById(R.id.but_next).performClick();
        waitUntil(() -> backend.data().getAsJsonArray("answers").size() == 5);
        ProgressDialog bar = null;
        // The determinate progress dialog is the upload bar; if several are shown the last one is
        // kept, and it must end at 100.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && !((ProgressDialog) d).isIndeterminate()) bar = (ProgressDialog) d;
        }
        assertEquals(100, bar.getProgress());
        JsonObject saved = backend.data().getAsJsonArray("answers").get(4).getAsJsonObject();
        JsonArray photos = saved.getAsJsonArray("ans_upload");
        // Upload names carry their position: upload1_ for first.png, then upload2_ for the camera
        // file, whose name starts with JPEG_.
        assertEquals("upload1_first.png", photos.get(0).getAsString());
        assertTrue(photos.get(1).getAsString().startsWith("upload2_JPEG_"));
        assertEquals("503 1", saved.get("user_id").getAsString() + " " + saved.get("qus_id").getAsString());

        waitUntil(() -> texts(ShadowDialog.getLatestDialog()).contains("Thank You"));
        // button2, the negative button, also leads back to the questions list.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        questions = follow(write, QuestionsActivity.class);
        RecyclerView again = questions.findViewById(R.id.recycler_view);
        waitUntil(() -> again.getAdapter().getItemCount() == 4);
        row(again, 1).findViewById(R.id.question_title).performClick();
        // Four rows now: the question and three answers, the new one included.
        RecyclerView answers = answersOf(follow(questions, SingleQuestionActivity.class), 4);
        // a row that showed Ravi's one-photo answer is reused for the new two-photo answer
        List<String> names = rows(answers, R.id.username);
        // names skips the question row, which has no username, so a name's index plus 1 is its
        // adapter position.
        RecyclerView.Adapter adapter = answers.getAdapter();
        // One holder bound first to Ravi's answer and then to Meera's: the second image must hide
        // and then show again, so binding sets it both ways.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(answers, 0);
        adapter.bindViewHolder(holder, names.indexOf("Ravi") + 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.ansimg2).getVisibility());
        adapter.bindViewHolder(holder, names.indexOf("Meera") + 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.ansimg2).getVisibility());
    }

    @Test
    public void commentsListAddAfterRegistrationAndDeleteOwn() throws Exception {
        StandInBackend backend = TestBackend.start(DATA);
        Intent notified = new Intent(RuntimeEnvironment.getApplication(), SingleQuestionActivity.class).putExtra("q_id", "1");
        // A guest opens question 1 as a notification would.
        SingleQuestionActivity single = Robolectric.buildActivity(SingleQuestionActivity.class, notified).setup().get();
        RecyclerView answers = answersOf(single, 3);
        View answer = row(answers, 2);
        answer.findViewById(R.id.add_comment).performClick();
        // A guest's add-comment opens login instead of the comments.
        assertEquals(LoginActivity.class.getName(), shadowOf(single).getNextStartedActivity().getComponent().getClassName());

        answer.findViewById(R.id.text_all_comments).performClick();
        AnswerCommentsActivity comments = follow(single, AnswerCommentsActivity.class);
        RecyclerView list = comments.findViewById(R.id.recycler_comments);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // Each comment row shows the writer's full name, then the text.
        assertEquals("[Asha Rao Thanks, both., Meera Iyer A map would help., Ravi Kumar Nice points.]", rows(list, R.id.item_comment).toString());
        EditText input = comments.findViewById(R.id.input_comment);
        input.setText("Me too");
        comments.findViewById(R.id.but_submit_comment).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
        // A guest's submit opens login and stores nothing: the backend still has 4 comments.
        assertEquals(4, backend.data().getAsJsonArray("comments").size());
        // a guest's long press on a comment offers nothing
        shadowOf(Looper.getMainLooper()).idle();
        // Idling lays the list out; performLongClick returns false when no handler takes the long
        // press.
        assertFalse(list.findViewHolderForAdapterPosition(0).itemView.performLongClick());

        signIn(backend, 1);
        // The same question screen, tapped after signIn, now opens the comments for the signed-in
        // user.
        answer.findViewById(R.id.add_comment).performClick();
        comments = follow(single, AnswerCommentsActivity.class);
        RecyclerView mine = comments.findViewById(R.id.recycler_comments);
        waitUntil(() -> mine.getAdapter().getItemCount() == 3);
        input = comments.findViewById(R.id.input_comment);
        input.setText("Add the GST council.");
        comments.findViewById(R.id.but_submit_comment).performClick();
        waitUntil(() -> mine.getAdapter().getItemCount() == 4);
        // The new comment is listed first and stored last, at index 4, under user 502 and answer
        // 1.
        assertEquals("Ravi Kumar Add the GST council.", rows(mine, R.id.item_comment).get(0));
        JsonObject added = backend.data().getAsJsonArray("comments").get(4).getAsJsonObject();
        assertEquals("502 1 Add the GST council.", added.get("user_id").getAsString() + " " + added.get("ans_id").getAsString()
                + " " + added.get("comment_text").getAsString());

        // a long press on someone else's comment offers nothing; on one's own, delete
        shadowOf(Looper.getMainLooper()).idle();
        // Position 2 is another writer's comment; position 3, Ravi's "Nice points.", offers
        // delete, and confirming removes it from both backend and list.
        assertFalse(mine.findViewHolderForAdapterPosition(2).itemView.performLongClick());
        assertTrue(mine.findViewHolderForAdapterPosition(3).itemView.performLongClick());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitUntil(() -> backend.data().getAsJsonArray("comments").size() == 4);
        assertEquals(3, mine.getAdapter().getItemCount());
        for (JsonElement c : backend.data().getAsJsonArray("comments")) {
            assertFalse(c.getAsJsonObject().get("comment_text").getAsString().equals("Nice points."));
        }
    }

    /** Picks item i of the popup menu that is showing, as a finger would. */
    static void pickFromPopup(Activity activity, int i) {
        // The popup is the last view added to the activity's window manager; its ListView is found
        // inside it and item i is clicked with i as position and id.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ListView items = find(windows.get(windows.size() - 1), ListView.class);
        items.performItemClick(items.getChildAt(i), i, i);
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Returns the first match in depth-first order, the view itself included, or null when
        // none.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Fills the report dialog that is showing: Report with no reason is refused, then with reason i it is sent. */
    static void report(StandInBackend backend, int reason, String details) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        int before = backend.data().getAsJsonArray("reports").size();
        dialog.findViewById(R.id.report).performClick();
        // Report with no reason picked is refused with a toast and no request.
        assertEquals("Select Reason", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.my_spinner).performClick();
        // The spinner shows its reasons in an alert list; reason is the item's index there.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(reason);
        ((EditText) dialog.findViewById(R.id.input_moredetails)).setText(details);
        // Nothing is sent until Report is pressed again.
        assertEquals(before, backend.data().getAsJsonArray("reports").size());
        dialog.findViewById(R.id.report).performClick();
        waitUntil(() -> backend.data().getAsJsonArray("reports").size() == before + 1);
        // The success toast comes after the server has stored the report.
        waitUntil(() -> "Report Post successfully!".equals(ShadowToast.getTextOfLatestToast()));
    }

    static String lastReport(StandInBackend backend) {
        JsonArray reports = backend.data().getAsJsonArray("reports");
        JsonObject r = reports.get(reports.size() - 1).getAsJsonObject();
        // Formats the last report as "user type ref reason: details".
        return r.get("user_id").getAsString() + " " + r.get("report_type").getAsString() + " " + r.get("ref_id").getAsString()
                + " " + r.get("reason").getAsString() + ": " + r.get("details").getAsString();
    }

    @Test
    public void reportAQuestionAndAnAnswer() throws Exception {
        StandInBackend backend = TestBackend.start(DATA);
        QuestionsActivity guest = openQuestions();
        RecyclerView guestList = guest.findViewById(R.id.recycler_view);
        waitUntil(() -> guestList.getAdapter().getItemCount() == 4);
        // A guest's popup button opens login with goto "ques" rather than a menu.
        row(guestList, 0).findViewById(R.id.imbPopUp).performClick();
        assertEquals("ques", shadowOf(guest).getNextStartedActivity().getStringExtra("goto"));
        // so do an answer's report menu and the question page's Report
        Intent notified = new Intent(RuntimeEnvironment.getApplication(), SingleQuestionActivity.class).putExtra("q_id", "1");
        SingleQuestionActivity guestSingle = Robolectric.buildActivity(SingleQuestionActivity.class, notified).setup().get();
        row(answersOf(guestSingle, 3), 1).findViewById(R.id.imbPopUp).performClick();
        assertEquals("ques", follow(guestSingle, LoginActivity.class).getIntent().getStringExtra("goto"));
        ((Toolbar) guestSingle.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_report, 0);
        assertEquals("ques", follow(guestSingle, LoginActivity.class).getIntent().getStringExtra("goto"));

        // User 0, id 501, makes the reports.
        signIn(backend, 0);
        QuestionsActivity questions = openQuestions();
        RecyclerView list = questions.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imbPopUp).performClick();
        // The popup's first item opens the report dialog.
        pickFromPopup(questions, 0);
        // Reason index 5 is stored as "Spam" against question 2.
        report(backend, 5, "Posted twice");
        assertEquals("501 question 2 Spam: Posted twice", lastReport(backend));

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.question_title).performClick();
        SingleQuestionActivity single = follow(questions, SingleQuestionActivity.class);
        RecyclerView answers = answersOf(single, 3);
        // Idling lays the answers out so their holders exist.
        shadowOf(Looper.getMainLooper()).idle();
        answers.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imbPopUp).performClick();
        pickFromPopup(single, 0);
        // Reason index 1 is "False Information", here with empty details.
        report(backend, 1, "");
        assertEquals("501 answer 2 False Information: ", lastReport(backend));
        // the question page's own Report item
        ((Toolbar) single.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_report, 0);
        // Reason index 0 is "Hate Speech", filed against question 1.
        report(backend, 0, "Abusive");
        assertEquals("501 question 1 Hate Speech: Abusive", lastReport(backend));
    }
}
