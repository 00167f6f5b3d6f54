/*
 * Realm model of an exercise: an id key, a name that doubles as a resource key, a type, five int
 * fields, a video string and a list of ExerciseState. getName and getDesc turn the stored name
 * into localized text through getString, which ExerciseState reuses. Plan.getTimes reads the type
 * to choose between repeats and seconds, and MainActivity reads the id. Public getters go through
 * the realmGet$ methods rather than the fields.
 */
package ru.bridelin.befit.models;

import android.content.Context;

import io.realm.ExerciseRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Exercise extends RealmObject implements ExerciseRealmProxyInterface {
    @PrimaryKey
    private int id;
    private String name;
    /**
     * 0 means the exercise is counted in repeats; any other value means it is timed in seconds, as
     * Plan.getTimes shows.
     */
    private int type;
    private int abs;
    private int arms;
    private int legs;
    private int back;
    private int ass;
    private String video;
    /**
     * The ExerciseState objects of this exercise; ExerciseState is seeded before Exercise, so
     * those objects exist when the exercises are loaded.
     */
    private RealmList<ExerciseState> states;

    /**
     * The name is the key of a string resource, and of the drawable "exercize_" + name.
     */
    public String getName(Context context) {
        return getString(context, realmGet$name());
    }

    public String getDesc(Context context) {
        // Looks up the string named name + "_desc"; e.g. a stored name "plank" reads the resource
        // plank_desc.
        return getString(context, realmGet$name() + "_desc");
    }

    public String getFilename() {
        return realmGet$name();
    }

    /**
     * Resolves the key to a string resource id at run time; getIdentifier returns 0 for an unknown
     * key, and getString(0) then throws Resources.NotFoundException, so every stored name needs a
     * matching string.
     */
    static String getString(Context context, String key) {
        return context.getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
    }

    public int getId() {
        return realmGet$id();
    }

    public int getType() {
        return realmGet$type();
    }

    public int getAbs() {
        return realmGet$abs();
    }

    public int getArms() {
        return realmGet$arms();
    }

    public int getLegs() {
        return realmGet$legs();
    }

    public int getBack() {
        return realmGet$back();
    }

    public int getAss() {
        return realmGet$ass();
    }

    public String getVideo() {
        return realmGet$video();
    }

    public RealmList<ExerciseState> getStates() {
        return realmGet$states();
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(int value) {
        id = value;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String value) {
        name = value;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$type(int value) {
        type = value;
    }

    @Override
    public int realmGet$abs() {
        return abs;
    }

    @Override
    public void realmSet$abs(int value) {
        abs = value;
    }

    @Override
    public int realmGet$arms() {
        return arms;
    }

    @Override
    public void realmSet$arms(int value) {
        arms = value;
    }

    @Override
    public int realmGet$legs() {
        return legs;
    }

    @Override
    public void realmSet$legs(int value) {
        legs = value;
    }

    @Override
    public int realmGet$back() {
        return back;
    }

    @Override
    public void realmSet$back(int value) {
        back = value;
    }

    @Override
    public int realmGet$ass() {
        return ass;
    }

    @Override
    public void realmSet$ass(int value) {
        ass = value;
    }

    @Override
    public String realmGet$video() {
        return video;
    }

    @Override
    public void realmSet$video(String value) {
        video = value;
    }

    @Override
    public RealmList<ExerciseState> realmGet$states() {
        return states;
    }

    @Override
    public void realmSet$states(RealmList<ExerciseState> value) {
        states = value;
    }
}
