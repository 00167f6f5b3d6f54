/*
 * Declares paired getters and setters for a stored exercise's id, name, integer type, video
 * string, five integer fields named for body areas, and a list of state objects.
 */
package io.realm;

import ru.bridelin.befit.models.ExerciseState;

public interface ExerciseRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int val);
    public String realmGet$name();
    public void realmSet$name(String val);
    public int realmGet$type();
    public void realmSet$type(int val);
    public int realmGet$abs();
    public void realmSet$abs(int val);
    public int realmGet$arms();
    public void realmSet$arms(int val);
    public int realmGet$legs();
    public void realmSet$legs(int val);
    public int realmGet$back();
    public void realmSet$back(int val);
    public int realmGet$ass();
    public void realmSet$ass(int val);
    public String realmGet$video();
    public void realmSet$video(String val);
    /**
     * States are held in a RealmList, Realm's collection type for to-many links between stored
     * objects.
     */
    public RealmList<ExerciseState> realmGet$states();
    public void realmSet$states(RealmList<ExerciseState> val);
}
