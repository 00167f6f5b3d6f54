/*
 * Robolectric tests of AdManager, the singleton shared with the application. One test checks that
 * the interstitial, banner, native and video ads load, and that the interstitial uses its unit id.
 * The other two check what happens when the last exercise of a workout is finished with a loaded
 * interstitial and with a used one. doneOnTheLastPlan opens TrainingActivity on the third plan of
 * day 1 and presses next, returning the activity that this starts.
 */
package ru.bridelin.befit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.bridelin.befit.ui.WorkoutFlowTest;
import ru.bridelin.befit.ui.activity.FinishActivity;
import ru.bridelin.befit.ui.activity.TrainingActivity;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent doneOnTheLastPlan() {
        // Plan 3 is the last exercise of seeded day 1, so pressing next leads to FinishActivity
        // rather than to another countdown.
        TrainingActivity training = WorkoutFlowTest.open(TrainingActivity.class, TrainingActivity.getIntent(app, 1, 1, 3));
        return WorkoutFlowTest.click(training, R.id.button_next_training);
    }

    @Test
    public void adsLoadUnderTheirUnitIds() {
        AdManager ads = AdManager.getInstance(app);
        InterstitialAd interstitial = ads.getAd();
        assertTrue(interstitial.isLoaded());
        assertEquals(app.getString(R.string.interstitial_training_activity_ad_unit_id), interstitial.getAdUnitId());

        AdView banner = new AdView(app, null);
        ads.update(banner);
        // The check relies on an AdRequest being left in the view's tag once update has issued a
        // load.
        assertTrue(banner.getTag() instanceof AdRequest);
        NativeExpressAdView nativeAd = new NativeExpressAdView(app, null);
        ads.update(nativeAd);
        assertTrue(nativeAd.getTag() instanceof AdRequest);

        // No video ad exists until updateVideoAd is called.
        assertNull(AdManager.getVideoAd());
        ads.updateVideoAd();
        assertTrue(AdManager.getVideoAd().isLoaded());
    }

    @Test
    public void lastExerciseShowsTheInterstitialThenRecordsTheWorkout() {
        InterstitialAd shown = AdManager.getInstance(app).getAd();
        Intent finish = doneOnTheLastPlan();
        assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());
        // After the finish, the manager holds a different interstitial that is already loaded, so
        // the shown one is replaced.
        assertNotSame(shown, AdManager.getInstance(app).getAd());
        assertTrue(AdManager.getInstance(app).getAd().isLoaded());
    }

    @Test
    public void withNoAdLoadedTheWorkoutIsRecordedAtOnce() {
        InterstitialAd used = AdManager.getInstance(app).getAd();
        // Showing the ad by hand uses it up before the workout ends.
        used.show();
        Intent finish = doneOnTheLastPlan();
        assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());
        // No new interstitial is requested, and the workout still goes straight to FinishActivity.
        assertSame(used, AdManager.getInstance(app).getAd());
        // click already took the FinishActivity intent, so null means nothing else, such as an ad
        // screen, was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
