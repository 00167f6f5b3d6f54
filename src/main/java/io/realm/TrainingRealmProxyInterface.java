/*
 * Declares realmGet$/realmSet$ accessor pairs for a Realm-stored training: int id, name, color
 * string and int points.
 */
package io.realm;

public interface TrainingRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$color();
    public void realmSet$color(String value);
    public int realmGet$points();
    public void realmSet$points(int value);
}
