/*
 * Realm model of one entry in a training schedule: which Exercise, at which position (index) on
 * which day of which Level, with a repeat count and a time, plus an archive flag. MainActivity
 * takes the next Plan from the repository and uses its level, day and exercise id to choose the
 * next screen. getTimes renders the amount as text, picking repeats or seconds from the exercise's
 * type.
 */
package ru.bridelin.befit.models;

import android.content.Context;

import io.realm.PlanRealmProxyInterface;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import ru.bridelin.befit.R;

public class Plan extends RealmObject implements PlanRealmProxyInterface {
    @PrimaryKey
    private int id;
    private int index;
    private Level level;
    private Exercise exercise;
    /**
     * Read by getTimes only when the exercise type is 0; timed exercises read time instead.
     */
    private int repeats;
    /**
     * Seconds for exercises whose type is not 0, passed to the seconds_count string.
     */
    private int time;
    private int archive;
    private int day;

    /**
     * The highest stored id plus one, or 1 when none is stored.
     */
    public static int getNextKey(Realm realm) {
        // max yields null when no Plan is stored; e.g. a table holding ids 3 and 7 gives 8, and
        // two calls made before the first new Plan is stored both give the same key.
        Number max = realm.where(Plan.class).max("id");
        return max == null ? 1 : max.intValue() + 1;
    }

    /**
     * Repeats for type 0 exercises, seconds for the others.
     */
    public String getTimes(Context context) {
        // The exercise must be set, or getType throws NullPointerException; e.g. type 0 with 12
        // repeats formats repeats_count with 12, while type 1 with 30 seconds formats
        // seconds_count with 30.
        return getExercise().getType() == 0
                ? context.getString(R.string.repeats_count, getRepeats())
                : context.getString(R.string.seconds_count, getTime());
    }

    public int getId() {
        return realmGet$id();
    }

    public int getIndex() {
        return realmGet$index();
    }

    public Level getLevel() {
        return realmGet$level();
    }

    public Exercise getExercise() {
        return realmGet$exercise();
    }

    public int getRepeats() {
        return realmGet$repeats();
    }

    public int getTime() {
        return realmGet$time();
    }

    public int getDay() {
        return realmGet$day();
    }

    public void setIndex(int index) {
        realmSet$index(index);
    }

    public void setLevel(Level level) {
        realmSet$level(level);
    }

    public void setExercise(Exercise exercise) {
        realmSet$exercise(exercise);
    }

    public void setRepeats(int repeats) {
        realmSet$repeats(repeats);
    }

    public void setTime(int time) {
        realmSet$time(time);
    }

    public void setArchive(int archive) {
        realmSet$archive(archive);
    }

    public void setDay(int day) {
        realmSet$day(day);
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
    public int realmGet$index() {
        return index;
    }

    @Override
    public void realmSet$index(int value) {
        index = value;
    }

    @Override
    public Level realmGet$level() {
        return level;
    }

    @Override
    public void realmSet$level(Level value) {
        level = value;
    }

    @Override
    public Exercise realmGet$exercise() {
        return exercise;
    }

    @Override
    public void realmSet$exercise(Exercise value) {
        exercise = value;
    }

    @Override
    public int realmGet$repeats() {
        return repeats;
    }

    @Override
    public void realmSet$repeats(int value) {
        repeats = value;
    }

    @Override
    public int realmGet$time() {
        return time;
    }

    @Override
    public void realmSet$time(int value) {
        time = value;
    }

    @Override
    public int realmGet$archive() {
        return archive;
    }

    @Override
    public void realmSet$archive(int value) {
        archive = value;
    }

    @Override
    public int realmGet$day() {
        return day;
    }

    @Override
    public void realmSet$day(int value) {
        day = value;
    }
}
