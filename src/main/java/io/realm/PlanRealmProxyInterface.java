/*
 * Declares realmGet$ and realmSet$ accessor pairs for a Realm-stored plan entry: an id, an int
 * index, links to one Level and one Exercise, and int repeats, time, archive and day values.
 */
package io.realm;

import ru.bridelin.befit.models.Exercise;
import ru.bridelin.befit.models.Level;

public interface PlanRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public int realmGet$index();
    public void realmSet$index(int value);
    public Level realmGet$level();
    public void realmSet$level(Level value);
    public Exercise realmGet$exercise();
    public void realmSet$exercise(Exercise value);
    public int realmGet$repeats();
    public void realmSet$repeats(int value);
    public int realmGet$time();
    public void realmSet$time(int value);
    public int realmGet$archive();
    public void realmSet$archive(int value);
    public int realmGet$day();
    public void realmSet$day(int value);
}
