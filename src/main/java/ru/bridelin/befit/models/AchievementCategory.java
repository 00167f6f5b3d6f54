/*
 * Realm model of an achievement category with an id key, a name and an imageId string, which
 * Achievement links to. Only the id has a public getter; name and imageId are reached through
 * their realmGet$/realmSet$ pairs alone. Seeded from AchievementCategory.json before anything
 * else.
 */
package ru.bridelin.befit.models;

import io.realm.AchievementCategoryRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AchievementCategory extends RealmObject implements AchievementCategoryRealmProxyInterface {
    @PrimaryKey
    private int id;
    private String name;
    private String imageId;

    public int getId() {
        return realmGet$id();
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
    public String realmGet$imageId() {
        return imageId;
    }

    @Override
    public void realmSet$imageId(String value) {
        imageId = value;
    }
}
