/*
 * Realm model of a workout level: an id key, a name, a customName, locked and archive flags, a
 * price and the Training it belongs to. Plans and History entries point to a Level, and
 * MainActivity passes its id on to the next screen. Only id, customName and training have public
 * getters; name, locked and price are reached solely through their realmGet$/realmSet$ pairs.
 */
package ru.bridelin.befit.models;

import io.realm.LevelRealmProxyInterface;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Level extends RealmObject implements LevelRealmProxyInterface {
    @PrimaryKey
    private int id;
    private String name;
    private String customName;
    private int locked;
    private int archive;
    private Training training;
    private int price;

    /**
     * The highest stored id plus one, or 1 when none is stored.
     */
    public static int getNextKey(Realm realm) {
        // max yields null when no Level is stored; two calls made before the new Level is stored
        // return the same key.
        Number max = realm.where(Level.class).max("id");
        return max == null ? 1 : max.intValue() + 1;
    }

    public int getId() {
        return realmGet$id();
    }

    public String getCustomName() {
        return realmGet$customName();
    }

    public Training getTraining() {
        return realmGet$training();
    }

    public void setCustomName(String customName) {
        realmSet$customName(customName);
    }

    /**
     * archive is written as an int, and no public getter reads it, so only realmGet$archive
     * exposes it.
     */
    public void setArchive(int archive) {
        realmSet$archive(archive);
    }

    public void setTraining(Training training) {
        realmSet$training(training);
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
    public String realmGet$customName() {
        return customName;
    }

    @Override
    public void realmSet$customName(String value) {
        customName = value;
    }

    @Override
    public int realmGet$locked() {
        return locked;
    }

    @Override
    public void realmSet$locked(int value) {
        locked = value;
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
    public Training realmGet$training() {
        return training;
    }

    @Override
    public void realmSet$training(Training value) {
        training = value;
    }

    @Override
    public int realmGet$price() {
        return price;
    }

    @Override
    public void realmSet$price(int value) {
        price = value;
    }
}
