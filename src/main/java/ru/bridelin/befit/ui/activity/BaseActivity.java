/*
 * Common parent of the screens that need Realm and the chosen language.
 */
package ru.bridelin.befit.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import io.realm.Realm;

import ru.bridelin.befit.R;
import ru.bridelin.befit.utils.MyContextWrapper;

/**
 * Opens a Realm for the screen's lifetime, in the language chosen in the settings.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Realm realm;

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping here, before any resource is read, makes the whole screen use the chosen locale
        // and AppTheme.
        super.attachBaseContext(MyContextWrapper.wrap(base, R.style.AppTheme));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before touching realm; objects read from it cannot
        // be used after onDestroy closes it.
        realm = Realm.getDefaultInstance();
    }

    @Override
    protected void onDestroy() {
        realm.close();
        super.onDestroy();
    }
}
