/*
 * Entry screen whose start button asks the Repository for the next Plan and branches to a rest
 * screen or to a workout.
 */
package ru.bridelin.befit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.Date;

import ru.bridelin.befit.R;
import ru.bridelin.befit.data.Repository;
import ru.bridelin.befit.models.Plan;
import ru.bridelin.befit.utils.Utils;

/**
 * The launcher screen: starts the next workout, or opens the settings.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.button_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nextPlan must return a Plan with a level and an exercise, or the following calls
                // throw NullPointerException.
                Plan plan = Repository.getInstance(realm).nextPlan();
                int levelId = plan.getLevel().getId();
                // Exercise 51 marks a rest day.
                if (plan.getExercise().getId() == 51) {
                    // A rest day leaves the stored start date and round untouched.
                    startActivity(RestActivity.getIntent(MainActivity.this, levelId, plan.getDay()));
                } else {
                    // Both values are read back later through Utils, so they are stored before the
                    // first workout screen opens; that screen is told round 1 as well.
                    Utils.setTrainingStartDate(MainActivity.this, new Date());
                    Utils.setCurrentTrainingRound(MainActivity.this, 1);
                    startActivity(PreparationActivity.getIntent(MainActivity.this, levelId, plan.getDay(), 1));
                }
            }
        });
        findViewById(R.id.button_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });
    }
}
