/*
 * Shows the rest-day screen for one level and day. When created, it calls
 * Utils.markAchievementsAssigned with false. Its button saves a History entry for that level and
 * day with the current date and the value 1, then opens FinishActivity with the new entry's id.
 */
package ru.bridelin.befit.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.Date;

import ru.bridelin.befit.R;
import ru.bridelin.befit.data.Repository;
import ru.bridelin.befit.models.History;
import ru.bridelin.befit.utils.Utils;

public class RestActivity extends BaseActivity {
    public static final String LEVEL_ID = "LEVEL_ID";
    public static final String DAY = "DAY";

    private Repository mRepository;

    /**
     * onCreate reads these two extras back.
     */
    public static Intent getIntent(Context c, int levelId, int day) {
        Intent intent = new Intent(c, RestActivity.class);
        intent.putExtra(LEVEL_ID, levelId);
        intent.putExtra(DAY, day);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rest);

        Button button = (Button) findViewById(R.id.button_rest);

        setTitle(R.string.rest_day);

        mRepository = Repository.getInstance(realm);
        // Unlike the preparation screen, missing extras default to 1 here, not 0.
        final int levelId = getIntent().getIntExtra(LEVEL_ID, 1);
        final int day = getIntent().getIntExtra(DAY, 1);

        Utils.markAchievementsAssigned(this, false);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the rest day once: the button is disabled and the activity finished, so
                // neither a second tap nor Back from the finish screen records it again.
                v.setEnabled(false);
                History history = mRepository.createHistory(levelId, day, new Date(), 1);
                // FinishActivity receives only the id of the History entry that was just created.
                startActivity(FinishActivity.getIntent(getBaseContext(), history.getId()));
                finish();
            }
        });
    }
}
