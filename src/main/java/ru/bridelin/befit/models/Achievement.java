/*
 * Realm model of an achievement: an id key, a name, a points value, a quantity, the
 * AchievementCategory it belongs to and a link to a History. Every public accessor goes through
 * the realmGet$/realmSet$ pair instead of the field, so a subclass that overrides the pair sees
 * every read and write. Objects are seeded from Achievement.json, after the categories.
 */
package ru.bridelin.befit.models;

import io.realm.AchievementRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Achievement extends RealmObject implements AchievementRealmProxyInterface {
    @PrimaryKey
    private int id;
    private String name;
    private int points;
    /**
     * Has no public getter or setter; only the realmGet$/realmSet$ pair reads or writes it.
     */
    private int quantity;
    private AchievementCategory category;
    /**
     * Written only through setHistory or the pair; FinishActivity looks achievements up by the id
     * of a History.
     */
    private History history;

    public int getId() {
        return realmGet$id();
    }

    public String getName() {
        return realmGet$name();
    }

    public int getPoints() {
        return realmGet$points();
    }

    public AchievementCategory getCategory() {
        return realmGet$category();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setPoints(int points) {
        realmSet$points(points);
    }

    public void setCategory(AchievementCategory category) {
        realmSet$category(category);
    }

    public void setHistory(History history) {
        realmSet$history(history);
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
    public int realmGet$points() {
        return points;
    }

    @Override
    public void realmSet$points(int value) {
        points = value;
    }

    @Override
    public int realmGet$quantity() {
        return quantity;
    }

    @Override
    public void realmSet$quantity(int value) {
        quantity = value;
    }

    @Override
    public AchievementCategory realmGet$category() {
        return category;
    }

    @Override
    public void realmSet$category(AchievementCategory value) {
        category = value;
    }

    @Override
    public History realmGet$history() {
        return history;
    }

    @Override
    public void realmSet$history(History value) {
        history = value;
    }
}
