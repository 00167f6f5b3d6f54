/*
 * Receives a History id through its intent. The Repository does both the assignment and the
 * lookup, while the flag kept in Utils stops the assignment from running again.
 */
package ru.bridelin.befit.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import ru.bridelin.befit.R;
import ru.bridelin.befit.data.Repository;
import ru.bridelin.befit.models.Achievement;
import ru.bridelin.befit.utils.Utils;

/**
 * Shown when a workout is recorded: assigns the achievements once per workout and lists the ones
 * that this workout earned, with their points.
 */
public class FinishActivity extends BaseActivity {
    public static final String HISTORY_ID = "HISTORY_ID";

    /**
     * Builds the intent this screen reads; it is static and takes arguments, so it does not clash
     * with the Activity.getIntent() used in onCreate.
     */
    public static Intent getIntent(Context c, int historyId) {
        Intent intent = new Intent(c, FinishActivity.class);
        intent.putExtra(HISTORY_ID, historyId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        setTitle(R.string.workout_finished);

        Repository repository = Repository.getInstance(realm);
        // Training- and RestActivity reset the flag when a workout starts.
        if (!Utils.isAchievementsAssigned(this)) {
            repository.assignAchievements();
            Utils.markAchievementsAssigned(this, true);
        }

        StringBuilder earned = new StringBuilder();
        int points = 0;
        // A missing extra yields id 0.
        for (Achievement a : repository.getAchievementsByHistory(getIntent().getIntExtra(HISTORY_ID, 0))) {
            earned.append(getString(R.string.achievement_points, a.getName(), a.getPoints())).append('\n');
            // e.g. achievements worth 10 and 25 points give a total of 35.
            points += a.getPoints();
        }
        ((TextView) findViewById(R.id.achievements_textview)).setText(earned);
        ((TextView) findViewById(R.id.points_textview)).setText(getString(R.string.points_earned, points));
    }
}
