/*
 * Shows a countdown screen before one exercise. The activity looks up a plan from the level, day
 * and index intent extras, then shows the exercise's animated image, name, body-part icons and
 * buttons for info and video. The countdown length comes from shared preferences, and the timer
 * only starts once the tick sound has loaded into the SoundPool built in onResume. onPause cancels
 * the timer and releases the pool. When the countdown ends, the next button may be pressed
 * automatically, which opens TrainingActivity with the same three values and closes this screen.
 */
package ru.bridelin.befit.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import ru.bridelin.befit.R;
import ru.bridelin.befit.data.Repository;
import ru.bridelin.befit.models.Exercise;
import ru.bridelin.befit.models.Plan;
import ru.bridelin.befit.utils.MyCountDownTimer;

/**
 * Implements OnLoadCompleteListener so that the sound pool, not onCreate, decides when the
 * countdown begins.
 */
public class PreparationActivity extends BaseActivity implements SoundPool.OnLoadCompleteListener {
    public static final String TAG = PreparationActivity.class.getCanonicalName();

    public static final String LEVEL_ID = "LEVEL_ID";
    public static final String DAY = "DAY";
    public static final String INDEX = "INDEX";

    private ProgressBar mProgressBarView;
    private SoundPool mSoundPool;
    private int mSoundIdTick;
    private int mSoundIdWhistle;
    /**
     * Created in onCreate and set to null in onFinish. While it is null, onResume builds no sound
     * pool and onLoadComplete starts nothing.
     */
    private MyCountDownTimer mTimer;
    /**
     * Both dialogs are kept in fields so onFinish can check whether either one is showing before
     * it auto-starts the training.
     */
    private Dialog mInfoDialog;
    private Dialog mLeaveDialog;
    private Repository mRepository;

    /**
     * onCreate reads these three extras back and falls back to 0 for any extra that is missing.
     */
    public static Intent getIntent(Context c, int levelId, int day, int index) {
        Intent intent = new Intent(c, PreparationActivity.class);
        intent.putExtra(LEVEL_ID, levelId);
        intent.putExtra(DAY, day);
        intent.putExtra(INDEX, index);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of leaving at once. Only Yes finishes the activity,
        // No just closes the dialog, and the dialog can't be cancelled any other way.
        mLeaveDialog = new LovelyStandardDialog(this)
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorPrimary)
                .setIcon(R.drawable.ic_info_outline_white_36dp)
                .setMessage(R.string.are_you_sure_you_want_to_finish)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preparation);

        // Keeps the display awake for the whole countdown, since the user is not touching the
        // screen while waiting.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Toolbar toolbar = findViewById(R.id.tb);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        SimpleDraweeView gifView = findViewById(R.id.gif_preparation);
        final TextView timerView = findViewById(R.id.textview_timer);
        TextView restView = findViewById(R.id.textview_rest);
        TextView nextExerciseView = findViewById(R.id.next_exercise_textview);
        final Button button = findViewById(R.id.next_exercise_button);
        mProgressBarView = findViewById(R.id.progressbar_timer);

        mRepository = Repository.getInstance(realm);

        final int levelId = getIntent().getIntExtra(LEVEL_ID, 0);
        final int day = getIntent().getIntExtra(DAY, 0);
        final int index = getIntent().getIntExtra(INDEX, 0);

        // This single plan supplies everything shown below: the image, the name, the description,
        // the body-part flags and the video link.
        final Plan plan = mRepository.getPlanByLevelAndDayAndIndex(levelId, day, index);

        // The drawable name is "exercize_" followed by the exercise filename. getIdentifier
        // returns 0 when no drawable has that name.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithResourceId(getBaseContext().getResources().getIdentifier("exercize_" + plan.getExercise().getFilename(), "drawable", getPackageName()))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(request.getSourceUri())
                .setAutoPlayAnimations(true)
                .build();
        gifView.setController(controller);
        // This listener does nothing by itself.
        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Index 1 is labelled as preparation and any other index as rest. For example, index 1
        // shows the preparation string and index 3 shows the rest string.
        restView.setText(index == 1 ? getString(R.string.preparation) : getString(R.string.rest));
        nextExerciseView.setText(plan.getExercise().getName(getBaseContext()));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes on the same level, day and index. Calling finish drops this screen, so
                // Back from the training does not return to the countdown.
                startActivity(TrainingActivity.getIntent(getBaseContext(), levelId, day, index));
                finish();
            }
        });
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Timeout is in seconds.
        final int timeout = prefs.getInt("timeout", SettingsActivity.DEFAULT_TIMEOUT);
        // Sound is on by default. The flag is captured once here, so changing it in settings has
        // no effect on a countdown already running.
        final Boolean sound = prefs.getBoolean("sound", true);
        // The bar starts full, with its max and progress both equal to the timeout, and shrinks by
        // one on each tick.
        mProgressBarView.setMax(timeout);
        mProgressBarView.setProgress(timeout);
        timerView.setText(String.valueOf(timeout));
        // The total length is the timeout in milliseconds, with one tick per second. For example,
        // a timeout of 15 gives 15000 ms.
        mTimer = new MyCountDownTimer(timeout * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds to whole seconds, then subtracts one. With 14,990 ms left, this gives 15
                // - 1 = 14. With 1,000 ms or with 500 ms left, Math.round yields 1, so the value
                // is 0 and the screen shows "go" instead of a zero.
                int seconds = Math.round(millisUntilFinished / 1000.0f) - 1;
                if (seconds > 0) {
                    timerView.setText(String.valueOf(seconds));
                    mProgressBarView.setProgress(seconds);
                    if (sound && mSoundPool != null) {
                        mSoundPool.play(mSoundIdTick, 1.0f, 1.0f, 0, 0, 1.0f);
                    }
                } else {
                    if (sound) {
                        mSoundPool.play(mSoundIdWhistle, 1.0f, 1.0f, 0, 0, 1.0f);
                    }
                    // Once zero is reached the bar is hidden and the text changes to "go"; later
                    // ticks that land here repeat the same steps.
                    timerView.setText(R.string.go);
                    mProgressBarView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFinish() {
                // Clearing the field stops onResume from building a new pool and onLoadComplete
                // from restarting the countdown after it has run out.
                mTimer = null;
                // Auto-start defaults to true when the setting has never been saved.
                Boolean autoStart = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("auto_start_training", true);
                // Auto-start is skipped while the info or leave dialog is open, so the user then
                // has to press the button.
                if (autoStart && (mInfoDialog == null || !mInfoDialog.isShowing())
                        && (mLeaveDialog == null || !mLeaveDialog.isShowing())) {
                    // Runs the same handler as a real tap, which opens the training and finishes
                    // this screen.
                    button.callOnClick();
                }
            }
        };

        ImageButton info = findViewById(R.id.info_button);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored so that onFinish can see whether the description is still open. The OK
                // listener adds no behaviour of its own.
                mInfoDialog = new LovelyStandardDialog(PreparationActivity.this)
                        .setTopColorRes(R.color.colorPrimary)
                        .setButtonsColorRes(R.color.colorPrimary)
                        .setIcon(R.drawable.ic_info_outline_white_36dp)
                        .setTitle(plan.getExercise().getName(getBaseContext()))
                        .setMessage(plan.getExercise().getDesc(getBaseContext()))
                        .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            }
        });

        LinearLayout bodyParts = findViewById(R.id.bodyparts_linearlayout);
        Exercise exercise = plan.getExercise();

        // Converts 18 dp to pixels for each icon's width and height, with a quarter of that as
        // left and right margins. For example, at density 2.0 this gives 36 px icons with 9 px
        // margins.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.setMargins(size / 4, 0, size / 4, 0);

        // Each flag equal to exactly 1 adds one icon, and any other value skips it. Icons are
        // added left to right in this order: ass, back, legs, arms, abs.
        if (exercise.getAss() == 1) {
            ImageView iv = new ImageView(getBaseContext());
            iv.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_ass_18dp));
            iv.setLayoutParams(layoutParams);
            bodyParts.addView(iv);
        }

        if (exercise.getBack() == 1) {
            ImageView iv = new ImageView(getBaseContext());
            iv.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_back_18dp));
            iv.setLayoutParams(layoutParams);
            bodyParts.addView(iv);
        }

        if (exercise.getLegs() == 1) {
            ImageView iv = new ImageView(getBaseContext());
            iv.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_legs_18dp));
            iv.setLayoutParams(layoutParams);
            bodyParts.addView(iv);
        }

        if (exercise.getArms() == 1) {
            ImageView iv = new ImageView(getBaseContext());
            iv.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_arms_18dp));
            iv.setLayoutParams(layoutParams);
            bodyParts.addView(iv);
        }

        if (exercise.getAbs() == 1) {
            ImageView iv = new ImageView(getBaseContext());
            iv.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_abs_18dp));
            iv.setLayoutParams(layoutParams);
            bodyParts.addView(iv);
        }

        ImageButton video = findViewById(R.id.video_button);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the exercise's video address to any app that can view it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(plan.getExercise().getVideo())));
            }
        });
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Only the tick sample's load starts the countdown; the load event for the whistle is
        // ignored.
        if (mSoundIdTick == sampleId && mTimer != null) {
            mTimer.start();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's Up button goes through the same confirmation dialog as Back.
                onBackPressed();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }

        return retValue;
    }

    @Override
    protected void onPause() {
        // Cancels the timer but keeps it in the field, so onResume rebuilds the sounds and
        // onLoadComplete calls start on it again.
        if (mTimer != null) {
            mTimer.cancel();
        }

        if (mSoundPool != null) {
            // The listener is detached before the pool is released, so no load callback arrives
            // for a released pool.
            mSoundPool.setOnLoadCompleteListener(null);
            mSoundPool.release();
            mSoundPool = null;
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mTimer != null) {
            // Two streams let the tick and the whistle play at the same time. Loading happens
            // asynchronously and finishes in onLoadComplete.
            mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
            mSoundPool.setOnLoadCompleteListener(this);
            mSoundIdTick = mSoundPool.load(this, R.raw.tick, 1);
            mSoundIdWhistle = mSoundPool.load(this, R.raw.whistle, 0);
        }
    }
}
