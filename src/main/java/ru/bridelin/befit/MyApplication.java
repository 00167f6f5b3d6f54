/*
 * Starts the app: initialises Realm, fills an empty database from JSON assets, then sets up Fresco
 * and, unless ads were removed, the interstitial ad. The Realm opened here is closed before
 * onCreate returns, and each screen opens its own. Billing is built on first request and then kept
 * for the life of the process.
 */
package ru.bridelin.befit;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

import io.realm.Realm;
import io.realm.RealmObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.solovyev.android.checkout.Billing;

import ru.bridelin.befit.models.Achievement;
import ru.bridelin.befit.models.AchievementCategory;
import ru.bridelin.befit.models.Exercise;
import ru.bridelin.befit.models.ExerciseState;
import ru.bridelin.befit.models.Level;
import ru.bridelin.befit.models.Plan;
import ru.bridelin.befit.models.Rank;
import ru.bridelin.befit.models.Training;
import ru.bridelin.befit.models.User;
import ru.bridelin.befit.utils.Utils;

public class MyApplication extends Application {
    /**
     * Seed data, one asset "<Model>.json" each, loaded in this order on the first start.
     */
    private static final List<Class<? extends RealmObject>> SEED = Arrays.asList(AchievementCategory.class,
            Achievement.class, Rank.class, Training.class, ExerciseState.class, Exercise.class, Level.class,
            Plan.class, User.class);

    private Billing mBilling;

    /**
     * Works only because this class is the app's Application, so the application context can be
     * cast to it.
     */
    public static MyApplication get(Context context) {
        return (MyApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before getDefaultInstance, which relies on the default configuration that init
        // sets up.
        Realm.init(this);
        Realm realm = Realm.getDefaultInstance();
        // Only a database without any objects is seeded, so later starts keep the user's data.
        if (realm.isEmpty()) {
            realm.beginTransaction();
            for (Class<? extends RealmObject> model : SEED) {
                try {
                    realm.createOrUpdateAllFromJson(model, getAssets().open(model.getSimpleName() + ".json"));
                } catch (IOException e) {
                    // Thrown before commitTransaction, so none of the seed is committed and the
                    // next start finds the database empty again.
                    throw new IllegalStateException("Cannot load the seed data of " + model.getSimpleName(), e);
                }
            }
            realm.commitTransaction();
        }
        realm.close();

        Fresco.initialize(this);
        if (!Utils.isAdRemoved(this)) {
            AdManager.getInstance(this).createInterstitialAd();
        }
    }

    /**
     * The public key is a placeholder word: no key is made, so no purchase verifies.
     */
    public Billing getBilling() {
        if (mBilling == null) {
            mBilling = new Billing(this, new Billing.DefaultConfiguration() {
                @Override
                public String getPublicKey() {
                    return getString(R.string.billing_public_key);
                }
            });
        }
        return mBilling;
    }
}
