/*
 * Declares paired getters and setters for a stored achievement category's integer id, name and
 * image id.
 */
package io.realm;

public interface AchievementCategoryRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int val);
    public String realmGet$name();
    public void realmSet$name(String val);
    public String realmGet$imageId();
    public void realmSet$imageId(String val);
}
