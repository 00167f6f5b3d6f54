/*
 * Runs one exercise of a day's training plan. onCreate reads the level, day and 1-based plan index
 * from the launching intent, loads the plan, and shows its name, animation and count. For timed
 * plans it builds a countdown that walks the exercise's states. That countdown only starts from
 * onLoadComplete, after onResume has created a SoundPool. onPause tears down the timer, the
 * pending side switch and the SoundPool again. The done button chains to PreparationActivity for
 * the next plan or round; after the last plan of the last round it shows a loaded interstitial, or
 * records history and opens FinishActivity.
 */
package ru.bridelin.befit.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import ru.bridelin.befit.AdManager;
import ru.bridelin.befit.R;
import ru.bridelin.befit.data.Repository;
import ru.bridelin.befit.models.History;
import ru.bridelin.befit.models.Plan;
import ru.bridelin.befit.utils.MyCountDownTimer;
import ru.bridelin.befit.utils.Utils;

public class TrainingActivity extends BaseActivity implements SoundPool.OnLoadCompleteListener {

  public static final String LEVEL_ID = "LEVEL_ID";
  public static final String DAY = "DAY";
  public static final String INDEX = "INDEX";

  private static final String TAG = TrainingActivity.class.getCanonicalName();
  /**
   * Null both when the plan is untimed and once the last state's countdown has ended; onResume and
   * onPause use that to decide whether anything needs starting or stopping.
   */
  private MyCountDownTimer mTimer;
  private ProgressBar mProgressBarView;
  private int mSoundIdTick;
  private int mSoundIdWhistle;
  /**
   * Stays 0 when the exercise has no states, so the finish branch in onTick matches a state count
   * of 0.
   */
  private int mCounter;
  private SoundPool mSoundPool;
  private Handler mHandler;
  /**
   * True when this plan's index equals the day's plan count, so indices are treated as running
   * from 1 to total.
   */
  private Boolean mLastPlan;
  private boolean mLastRound;
  private int mLevelId;
  private int mDay;
  private InterstitialAd mInterstitialAd;
  private Repository mRepository;

  /**
   * onCreate reads these three extras with 0 as the default when one is absent.
   */
  public static Intent getIntent(Context context, int levelId, int day, int index) {
    Intent intent = new Intent(context, TrainingActivity.class);
    intent.putExtra(LEVEL_ID, levelId);
    intent.putExtra(DAY, day);
    intent.putExtra(INDEX, index);
    return intent;
  }

  /**
   * Saves a history record for the level and day with the start date and round count from Utils,
   * then opens FinishActivity with the new record's id; it does not finish this activity itself.
   */
  public void finishTraining() {
    History history = mRepository.createHistory(mLevelId, mDay,
        Utils.getTrainingStartDate(getBaseContext()),
        Utils.getTrainingRound(getBaseContext()));

    startActivity(FinishActivity.getIntent(getBaseContext(), history.getId()));
  }

  /**
   * The dialog cannot be dismissed by tapping outside, so it ends only through Yes, which finishes
   * the activity, or No, which just closes the dialog.
   */
  @Override public void onBackPressed() {
    new LovelyStandardDialog(this)
        .setTopColorRes(R.color.colorPrimary)
        .setButtonsColorRes(R.color.colorPrimary)
        .setIcon(R.drawable.ic_info_outline_white_36dp)
        .setMessage(R.string.are_you_sure_you_want_to_finish)
        .setCancelable(false)
        .setPositiveButton(R.string.yes, new View.OnClickListener() {
          @Override public void onClick(View v) {
            finish();
          }
        })
        .setNegativeButton(R.string.no, null)
        .show();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_training);
    getWindow().addFlags(
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    Utils.markAchievementsAssigned(this, false);
    Toolbar toolbar = findViewById(R.id.tb);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
    mRepository = Repository.getInstance(realm);

    mLevelId = getIntent().getIntExtra(LEVEL_ID, 0);
    mDay = getIntent().getIntExtra(DAY, 0);

    int currentIndexInList = getIntent().getIntExtra(INDEX, 0);
    int total = (int) mRepository.getPlansCountByLevelAndDay(mLevelId, mDay);
    Plan plan = mRepository.getPlanByLevelAndDayAndIndex(mLevelId, mDay, currentIndexInList);
    // currentRound is 1-based, as the title formula and the round comparison below assume.
    int currentRound = Utils.getCurrentTrainingRound(getBaseContext());
    int totalRound = Utils.getTrainingRound(getBaseContext());
    mLastPlan = plan.getIndex() == total;
    mLastRound = currentRound == totalRound;

    // Numbers exercises across all rounds: with 5 plans a day, 3 rounds and plan 3 in round 2, the
    // title shows 3 + (2 - 1) * 5 = 8 of 15.
    setTitle(String.format(Utils.getCurrentLocale(getBaseContext()),
        getString(R.string.exercise_i_from_n), plan.getIndex() + ((currentRound - 1)
            * total), total * totalRound));

    // The stored round advances as soon as the last plan of a non-final round is shown, so the
    // next PreparationActivity, started with index 1, already belongs to the following round;
    // leaving through back keeps the advanced round too.
    if (mLastPlan && !mLastRound) {
      Utils.setCurrentTrainingRound(getBaseContext(), currentRound + 1);
    }
    // Only the final exercise of the final round prepares an interstitial; closing it creates a
    // fresh ad and records the finished training.
    if (mLastPlan && mLastRound) {
      if (!Utils.isAdRemoved(this)) {
        final AdManager adManager = AdManager.getInstance(getBaseContext());
        mInterstitialAd = adManager.getAd();
        if (mInterstitialAd != null) {
          mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
              adManager.createInterstitialAd();
              finishTraining();
            }
          });
        }
      }
    }

    final TextView countView = findViewById(R.id.count_textview);
    final TextView countLeftView = findViewById(R.id.countLeft_textview);
    final TextView countRightView = findViewById(R.id.countRight_textview);
    Button buttonDone = findViewById(R.id.button_next_training);
    TextView currentExerciseView = findViewById(R.id.current_exercise_textview);
    final TextView stateTextView = findViewById(R.id.current_side_textview);
    SimpleDraweeView drawee = findViewById(R.id.gif_training);

    currentExerciseView.setText(plan.getExercise().getName(getBaseContext()));
    Uri uri = ImageRequestBuilder.newBuilderWithResourceId(
        getResources().getIdentifier("exercize_" + plan.getExercise().getFilename(), "drawable",
            getPackageName()))
        .build().getSourceUri();
    DraweeController controller = Fresco.newDraweeControllerBuilder()
        .setUri(uri)
        .setAutoPlayAnimations(true)
        .build();

    drawee.setController(controller);

    // A repetition exercise (type 0) with two or more states gets one count per side, labelled
    // with the first and second state names in lower case.
    if (plan.getExercise().getStates().size() > 1 && plan.getExercise().getType() == 0) {
      countView.setVisibility(View.GONE);
      countLeftView.setVisibility(View.VISIBLE);
      countRightView.setVisibility(View.VISIBLE);

      countLeftView.setText(plan.getTimes(getBaseContext()) + " - "
          + plan.getExercise().getStates().get(0).getName(getBaseContext()).toLowerCase(
          Utils.getCurrentLocale(getBaseContext())));
      countRightView.setText(plan.getTimes(getBaseContext()) + " - "
          + plan.getExercise().getStates().get(1).getName(getBaseContext()).toLowerCase(
          Utils.getCurrentLocale(getBaseContext())));
    }

    // Set in every case, even when the view was hidden above or is hidden again below for timed
    // plans.
    countView.setText(plan.getTimes(getBaseContext()));

    // Every branch ends in finish(); the next index is 1 when a new round begins, otherwise this
    // plan's index plus one.
    buttonDone.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (!mLastPlan || !mLastRound) {
          startActivity(
              PreparationActivity.getIntent(getBaseContext(), mLevelId, mDay, mLastPlan
                  && !mLastRound ? 1 : plan.getIndex() + 1));
        } else {
          if (!Utils.isAdRemoved(getBaseContext())) {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
              mInterstitialAd.show();
            } else {
              finishTraining();
            }
          } else {
            finishTraining();
          }
        }

        finish();
      }
    });

    // A positive time means a timed exercise: a progress bar and second counter replace the count,
    // and the timer built here waits for the tick sound to load.
    if (plan.getTime() > 0) {
      countView.setVisibility(View.GONE);
      mProgressBarView = findViewById(R.id.progressbar_timer);
      ((View) mProgressBarView.getParent()).setVisibility(View.VISIBLE);
      final TextView timerView = findViewById(R.id.textview_timer);
      if (plan.getExercise().getStates().size() > 0) {
        // States are walked from index mCounter - 1. mCounter starts at 1, showing state 0, and
        // goes up by one for each further pass.
        mCounter = 1;
        stateTextView.setVisibility(View.VISIBLE);
        stateTextView.setText(
            plan.getExercise().getStates().get(mCounter - 1).getName(getBaseContext()));
      }
      final int startTime = plan.getTime();
      mProgressBarView.setMax(startTime);
      mProgressBarView.setProgress(startTime);
      timerView.setText(String.valueOf(startTime));
      final Boolean soundEnabled =
          PreferenceManager.getDefaultSharedPreferences(this).getBoolean("sound", true);
      mTimer = new MyCountDownTimer(startTime * 1000, 1000) {
        public void onTick(long millisUntilFinished) {
          // With a 30 s plan the first tick near 30000 ms shows 29, and the tick near 1000 ms
          // gives 0 and falls into the else branch.
          int second = Math.round(millisUntilFinished / 1000f) - 1;
          if (second > 0) {
            timerView.setText(String.valueOf(second));
            mProgressBarView.setProgress(second);
            if (soundEnabled) {
              mSoundPool.play(mSoundIdTick, 1, 1, 0, 0, 1);
            }
          } else {
            if (soundEnabled) {
              mSoundPool.play(mSoundIdWhistle, 1, 1, 0, 0, 1);
            }
            // When mCounter has reached the state count this was the last state, so finish
            // replaces the timer; otherwise the bar and number hide while the user is told to
            // change side.
            if (plan.getExercise().getStates().size() == mCounter) {
              timerView.setVisibility(View.VISIBLE);
              timerView.setText(R.string.finish);
              mProgressBarView.setVisibility(View.INVISIBLE);
              stateTextView.setVisibility(View.GONE);
            } else {
              mProgressBarView.setVisibility(View.INVISIBLE);
              timerView.setVisibility(View.INVISIBLE);
              stateTextView.setText(getString(R.string.change_side));
            }
          }
        }

        public void onFinish() {
          // While states remain, waits 4 seconds, then shows the next state's name and restarts
          // the same timer; mHandler is kept so onPause can drop the pending runnable.
          if (plan.getExercise().getStates().size() > mCounter) {
            mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
              public void run() {
                mProgressBarView.setVisibility(View.VISIBLE);
                timerView.setVisibility(View.VISIBLE);
                mCounter++;
                stateTextView.setText(
                    plan.getExercise().getStates().get(mCounter - 1).getName(
                        getBaseContext()));
                mTimer.start();
              }
            }, 4000);
          } else {
            // Clearing the timer stops onResume from building a SoundPool and restarting the
            // countdown after the exercise is over.
            mTimer = null;
          }
        }
      };
    }

    // Shows the exercise name and description in a dialog whose OK button only closes it.
    ImageButton infoButton = findViewById(R.id.info_button);
    infoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        new LovelyStandardDialog(TrainingActivity.this)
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

    ImageButton videoButton = findViewById(R.id.video_button);
    videoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(plan.getExercise().getVideo())));
      }
    });
  }

  // The timer starts once the tick sound has been loaded.
  @Override
  public void onLoadComplete(SoundPool sp, int sampleId, int status) {
    // onLoadComplete fires for each loaded sample, so the id check keeps the whistle's load from
    // starting the timer a second time.
    if (mSoundIdTick == sampleId) {
      mTimer.start();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    switch (item.getItemId()) {
      // The up arrow goes through the same confirmation dialog as the back button.
      case android.R.id.home:
        onBackPressed();
        result = true;
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }

  @Override protected void onPause() {
    // The pending side-switch runnable is removed first so it cannot restart the timer, and the
    // listener is cleared before release so no late load callback starts it.
    if (mHandler != null) {
      mHandler.removeCallbacksAndMessages(null);
    }
    if (mTimer != null) {
      mTimer.cancel();
    }
    if (mSoundPool != null) {
      mSoundPool.setOnLoadCompleteListener(null);
      mSoundPool.release();
      mSoundPool = null;
    }
    super.onPause();
  }

  @Override protected void onResume() {
    super.onResume();
    if (mTimer != null) {
      // Sounds load only while a countdown remains; two streams let tick and whistle overlap, and
      // the tick's load completion starts mTimer.
      mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
      mSoundPool.setOnLoadCompleteListener(this);
      mSoundIdTick = mSoundPool.load(this, R.raw.tick, 1);
      mSoundIdWhistle = mSoundPool.load(this, R.raw.whistle, 0);
    }
  }
}
