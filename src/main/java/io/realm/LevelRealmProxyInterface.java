/*
 * Declares realmGet$ and realmSet$ accessor pairs for a Realm-stored level: an id, a name and a
 * separate customName, int locked, archive and price values, and a link to one Training.
 */
package io.realm;

import ru.bridelin.befit.models.Training;

public interface LevelRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$customName();
    public void realmSet$customName(String value);
    public int realmGet$locked();
    public void realmSet$locked(int value);
    public int realmGet$archive();
    public void realmSet$archive(int value);
    public Training realmGet$training();
    public void realmSet$training(Training value);
    public int realmGet$price();
    public void realmSet$price(int value);
}
