/*
 * Realm model of an exercise state: an id key and a name that getName turns into localized text
 * through Exercise.getString.
 */
package ru.bridelin.befit.models;

import android.content.Context;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ExerciseState extends RealmObject {
    @PrimaryKey
    private int id;
    private String name;

    /**
     * The name is the key of a string resource.
     */
    public String getName(Context context) {
        return Exercise.getString(context, name);
    }
}
