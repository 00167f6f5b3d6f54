/*
 * Realm model of one recorded workout: the Level trained, start and end times, the day, the number
 * of rounds, an active flag and the plans done. getNextKey supplies the next primary key, which
 * has no public setter and is written through realmSet$id. getMinutes derives the duration from
 * the two dates. Accessors go through the realmGet$/realmSet$ pairs.
 */
package ru.bridelin.befit.models;

import io.realm.HistoryRealmProxyInterface;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class History extends RealmObject implements HistoryRealmProxyInterface {
    @PrimaryKey
    private int id;
    private Level level;
    private Date startDate;
    private Date endDate;
    private int day;
    private int round;
    /**
     * A new History starts active (1) until setActive changes it.
     */
    private int active = 1;
    private RealmList<Plan> plans;

    /**
     * The highest stored id plus one, or 1 when none is stored.
     */
    public static int getNextKey(Realm realm) {
        // max returns null on an empty table, hence the null check; e.g. stored ids 1, 2 and 5
        // give 6. Two calls made before either new object is stored return the same key.
        Number max = realm.where(History.class).max("id");
        return max == null ? 1 : max.intValue() + 1;
    }

    /**
     * Returns the stored round count, which setRound writes.
     */
    public int getRounds() {
        return realmGet$round();
    }

    /**
     * Whole minutes from the start to the end of the workout.
     */
    public int getMinutes() {
        // Both dates must be set, or getTime throws NullPointerException. Integer division
        // truncates: 08:00:00 to 08:44:59 is 2,699,000 ms, which gives 44.
        return (int) ((realmGet$endDate().getTime() - realmGet$startDate().getTime()) / 60000);
    }

    public int getId() {
        return realmGet$id();
    }

    public Level getLevel() {
        return realmGet$level();
    }

    public Date getStartDate() {
        return realmGet$startDate();
    }

    public int getDay() {
        return realmGet$day();
    }

    public RealmList<Plan> getPlans() {
        return realmGet$plans();
    }

    public void setLevel(Level level) {
        realmSet$level(level);
    }

    public void setStartDate(Date startDate) {
        realmSet$startDate(startDate);
    }

    public void setEndDate(Date endDate) {
        realmSet$endDate(endDate);
    }

    public void setDay(int day) {
        realmSet$day(day);
    }

    public void setRound(int round) {
        realmSet$round(round);
    }

    public void setActive(int active) {
        realmSet$active(active);
    }

    public void setPlans(RealmList<Plan> plans) {
        realmSet$plans(plans);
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
    public Level realmGet$level() {
        return level;
    }

    @Override
    public void realmSet$level(Level value) {
        level = value;
    }

    @Override
    public Date realmGet$startDate() {
        return startDate;
    }

    @Override
    public void realmSet$startDate(Date value) {
        startDate = value;
    }

    @Override
    public Date realmGet$endDate() {
        return endDate;
    }

    @Override
    public void realmSet$endDate(Date value) {
        endDate = value;
    }

    @Override
    public int realmGet$day() {
        return day;
    }

    @Override
    public void realmSet$day(int value) {
        day = value;
    }

    @Override
    public int realmGet$round() {
        return round;
    }

    @Override
    public void realmSet$round(int value) {
        round = value;
    }

    @Override
    public int realmGet$active() {
        return active;
    }

    @Override
    public void realmSet$active(int value) {
        active = value;
    }

    @Override
    public RealmList<Plan> realmGet$plans() {
        return plans;
    }

    @Override
    public void realmSet$plans(RealmList<Plan> value) {
        plans = value;
    }
}
