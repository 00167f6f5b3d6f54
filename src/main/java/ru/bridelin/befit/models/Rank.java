/*
 * Realm model of a rank with an id key, a name, a color string and a points value, seeded from
 * Rank.json. Only id and points have public getters, which go through the realmGet$ methods; name
 * and color are reachable solely through their realmGet$/realmSet$ pairs. The class offers no
 * public setter.
 */
package ru.bridelin.befit.models;

import io.realm.RankRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Rank extends RealmObject implements RankRealmProxyInterface {
    @PrimaryKey
    private int id;
    private String name;
    private String color;
    private int points;

    public int getId() {
        return realmGet$id();
    }

    public int getPoints() {
        return realmGet$points();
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
    public String realmGet$color() {
        return color;
    }

    @Override
    public void realmSet$color(String value) {
        color = value;
    }

    @Override
    public int realmGet$points() {
        return points;
    }

    @Override
    public void realmSet$points(int value) {
        points = value;
    }
}
