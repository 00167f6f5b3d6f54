/*
 * Robolectric tests that walk the workout screens on the seeded level: the launcher picking the
 * next plan, the preparation countdown, repeat and timed exercises, rounds, and the recording of
 * finished workouts. The static helpers build activities through setup, read view text, click and
 * return the next started intent, load the tick sound and move the main looper's clock;
 * AdManagerTest and SettingsTest use some of them. Timers move only when the looper is idled and,
 * as the countdown tests show, only after the tick sound has loaded.
 */
package ru.bridelin.befit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.realm.Realm;

import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import ru.bridelin.befit.R;
import ru.bridelin.befit.data.Repository;
import ru.bridelin.befit.models.Exercise;
import ru.bridelin.befit.models.History;
import ru.bridelin.befit.ui.activity.FinishActivity;
import ru.bridelin.befit.ui.activity.MainActivity;
import ru.bridelin.befit.ui.activity.PreparationActivity;
import ru.bridelin.befit.ui.activity.RestActivity;
import ru.bridelin.befit.ui.activity.TrainingActivity;
import ru.bridelin.befit.utils.Utils;

/** Seeded level 1, day 1: squats (10 times), side plank (20 s, two sides), lunges (8 times, two sides); day 2 rests. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutFlowTest {

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume, so its views exist before the
        // test reads them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity takes out the oldest intent not yet taken, or returns null when
        // none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void loadTick(Activity activity) {
        // mSoundPool is read by reflection; reporting the tick as loaded lets the timer start.
        SoundPool pool = ReflectionHelpers.getField(activity, "mSoundPool");
        shadowOf(pool).notifyResourceLoaded(R.raw.tick, true);
    }

    static void idle(int seconds) {
        // idleFor moves the paused main looper forward and runs any delayed posts that fall due,
        // so each second of a countdown is covered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static Repository repository() {
        return Repository.getInstance(Realm.getDefaultInstance());
    }

    @Test
    public void launcherStartsTheNextWorkoutOrTheRestDay() {
        MainActivity main = open(MainActivity.class, null);
        Intent next = click(main, R.id.button_start);
        assertEquals(PreparationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra(PreparationActivity.DAY, 0));
        assertEquals(1, next.getIntExtra(PreparationActivity.INDEX, 0));
        // Pressing start sets round 1 and records the start time, checked to be within the last
        // minute.
        assertEquals(1, Utils.getCurrentTrainingRound(main));
        assertTrue(System.currentTimeMillis() - Utils.getTrainingStartDate(main).getTime() < 60000);

        // Once a day-1 history exists, start leads to RestActivity for day 2 instead.
        repository().createHistory(1, 1, new Date(), 1);
        next = click(main, R.id.button_start);
        assertEquals(RestActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra(RestActivity.DAY, 0));
    }

    @Test
    public void countdownRunsOnceTheTickLoadsThenStartsTheExercise() {
        PreparationActivity prep = open(PreparationActivity.class, PreparationActivity.getIntent(RuntimeEnvironment.getApplication(), 1, 1, 1));
        assertEquals("Squats", text(prep, R.id.next_exercise_textview));
        assertEquals("Get ready", text(prep, R.id.textview_rest));
        assertEquals(2, ((LinearLayout) prep.findViewById(R.id.bodyparts_linearlayout)).getChildCount());
        idle(30);
        // Thirty seconds without the tick loaded leave the countdown at 15, so it hasn't started.
        assertEquals("15", text(prep, R.id.textview_timer));

        loadTick(prep);
        idle(3);
        // Three seconds after loading the display reads 11, and twelve more reach "Go!", which
        // starts TrainingActivity for the same index and finishes the countdown.
        assertEquals("11", text(prep, R.id.textview_timer));
        idle(12);
        assertEquals("Go!", text(prep, R.id.textview_timer));
        Intent next = shadowOf(prep).getNextStartedActivity();
        assertEquals(TrainingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra(TrainingActivity.INDEX, 0));
        assertTrue(prep.isFinishing());
    }

    @Test
    public void countdownControls() {
        PreparationActivity prep = open(PreparationActivity.class, PreparationActivity.getIntent(RuntimeEnvironment.getApplication(), 1, 1, 2));
        // Before any exercise after the first, the screen says "Rest" instead of "Get ready".
        assertEquals("Rest", text(prep, R.id.textview_rest));

        prep.findViewById(R.id.info_button).performClick();
        ShadowAlertDialog info = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Side plank", ((TextView) info.getCustomTitleView()).getText().toString());
        assertTrue(info.getMessage().toString().startsWith("Lie on your side"));

        Intent video = click(prep, R.id.video_button);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // The search query is the exercise name with its space encoded as a plus sign.
        assertEquals("https://www.youtube.com/results?search_query=side+plank", video.getDataString());

        prep.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to finish the workout?", shadowOf(ask).getMessage().toString());
        // Cancelling the question keeps the countdown screen open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(prep.isFinishing());

        Intent next = click(prep, R.id.next_exercise_button);
        assertEquals(TrainingActivity.class.getName(), next.getComponent().getClassName());
        // The next-exercise button skips the countdown and opens the training screen for index 2.
        assertEquals(2, next.getIntExtra(TrainingActivity.INDEX, 0));

        prep.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(prep.isFinishing());
    }

    @Test
    public void repsExerciseShowsItsCountAndLeadsToTheNextCountdown() {
        TrainingActivity training = open(TrainingActivity.class, TrainingActivity.getIntent(RuntimeEnvironment.getApplication(), 1, 1, 1));
        assertEquals("Exercise 1 of 3", training.getTitle().toString());
        // In one round, day 1's three exercises are counted 1 to 3, and a repeat exercise shows
        // its count.
        assertEquals("10 times", text(training, R.id.count_textview));
        Intent next = click(training, R.id.button_next_training);
        assertEquals(PreparationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra(PreparationActivity.INDEX, 0));

        training = open(TrainingActivity.class, TrainingActivity.getIntent(RuntimeEnvironment.getApplication(), 1, 1, 3));
        // A two-sided repeat exercise shows a separate count for each side.
        assertEquals("8 times - left side", text(training, R.id.countLeft_textview));
        assertEquals("8 times - right side", text(training, R.id.countRight_textview));
    }

    @Test
    public void timedExerciseRunsBothSides() {
        TrainingActivity training = open(TrainingActivity.class, TrainingActivity.getIntent(RuntimeEnvironment.getApplication(), 1, 1, 2));
        // A timed exercise hides the repeat count and starts on the left side with 20 seconds.
        assertEquals(View.GONE, training.findViewById(R.id.count_textview).getVisibility());
        assertEquals("Left side", text(training, R.id.current_side_textview));
        assertEquals("20", text(training, R.id.textview_timer));

        loadTick(training);
        idle(20);
        // After 20 seconds a "Change side" pause follows; 4 more seconds bring the right side with
        // its timer shown again, and another 20 reach "Finish".
        assertEquals("Change side", text(training, R.id.current_side_textview));
        idle(4);
        assertEquals("Right side", text(training, R.id.current_side_textview));
        assertEquals(View.VISIBLE, training.findViewById(R.id.textview_timer).getVisibility());
        idle(20);
        assertEquals("Finish", text(training, R.id.textview_timer));
    }

    @Test
    public void exercisesWithOneOrThreeStatesStartFromTheFirst() {
        Realm realm = Realm.getDefaultInstance();
        Exercise plank = repository().getExerciseById(3);
        realm.beginTransaction();
        // Giving the plank a third state still starts the exercise on its first state, "Left
        // side".
        plank.getStates().add(plank.getStates().get(1));
        realm.commitTransaction();
        TrainingActivity training = open(TrainingActivity.class, TrainingActivity.getIntent(RuntimeEnvironment.getApplication(), 1, 1, 2));
        assertEquals("Left side", text(training, R.id.current_side_textview));

        realm.beginTransaction();
        // With one state left for each of the two exercises, plan 3 shows a single "8 times" and
        // the plank runs one 20-second side to "Finish".
        plank.getStates().subList(1, 3).clear();
        repository().getExerciseById(2).getStates().remove(1);
        realm.commitTransaction();
        training = open(TrainingActivity.class, TrainingActivity.getIntent(RuntimeEnvironment.getApplication(), 1, 1, 3));
        assertEquals("8 times", text(training, R.id.count_textview));
        training = open(TrainingActivity.class, TrainingActivity.getIntent(RuntimeEnvironment.getApplication(), 1, 1, 2));
        loadTick(training);
        idle(20);
        assertEquals("Finish", text(training, R.id.textview_timer));
    }

    @Test
    public void lastPlanStartsTheNextRoundThenRecordsTheWorkout() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("training_round", 2).putBoolean("ad_removed", true).commit();
        Date start = new Date(System.currentTimeMillis() - 600000);
        Utils.setTrainingStartDate(RuntimeEnvironment.getApplication(), start);

        TrainingActivity training = open(TrainingActivity.class, TrainingActivity.getIntent(RuntimeEnvironment.getApplication(), 1, 1, 3));
        // In the first pass the third plan reads 3 of 6, and next goes back to index 1 for the
        // second pass.
        assertEquals("Exercise 3 of 6", training.getTitle().toString());
        assertEquals(1, click(training, R.id.button_next_training).getIntExtra(PreparationActivity.INDEX, 0));

        training = open(TrainingActivity.class, TrainingActivity.getIntent(RuntimeEnvironment.getApplication(), 1, 1, 3));
        // The same plan in the second pass reads 6 of 6, and next records the workout.
        assertEquals("Exercise 6 of 6", training.getTitle().toString());
        Intent finish = click(training, R.id.button_next_training);
        assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());
        History history = repository().getHistoryById(finish.getIntExtra(FinishActivity.HISTORY_ID, 0));
        // The history keeps the 2 rounds, the start date stored through Utils and day 1's 3 plans.
        assertEquals(2, history.getRounds());
        assertEquals(start, history.getStartDate());
        assertEquals(3, history.getPlans().size());
    }

    @Test
    public void restDayRecordsTheWorkout() {
        RestActivity rest = open(RestActivity.class, RestActivity.getIntent(RuntimeEnvironment.getApplication(), 1, 2));
        assertEquals("Rest day", rest.getTitle().toString());
        Intent finish = click(rest, R.id.button_rest);
        assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());
        History history = repository().getHistoryById(finish.getIntExtra(FinishActivity.HISTORY_ID, 0));
        // Pressing the rest button records a history for day 2 and opens FinishActivity with its
        // id.
        assertEquals(2, history.getDay());
    }

    @Test
    public void finishPaysTheWorkoutOnce() {
        History history = repository().createHistory(1, 1, new Date(), 1);
        Intent intent = FinishActivity.getIntent(RuntimeEnvironment.getApplication(), history.getId());
        FinishActivity finish = open(FinishActivity.class, intent);
        // Opening FinishActivity pays the daily workout; other awards may add points too, so only
        // a lower bound is checked.
        assertTrue(text(finish, R.id.achievements_textview).contains("Daily workout: +100"));
        int points = repository().getUser().getPoints();
        assertTrue(points >= 100);

        finish = open(FinishActivity.class, intent);
        // Opening it again for the same history adds no points.
        assertEquals(points, repository().getUser().getPoints());
    }
}
