/*
 * Declares paired getters and setters for a stored achievement's integer id, points and quantity,
 * its name, and links to a category and a history object.
 */
package io.realm;

import ru.bridelin.befit.models.AchievementCategory;
import ru.bridelin.befit.models.History;

public interface AchievementRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int val);
    public String realmGet$name();
    public void realmSet$name(String val);
    public int realmGet$points();
    public void realmSet$points(int val);
    public int realmGet$quantity();
    public void realmSet$quantity(int val);
    /**
     * The category and history accessors take and return model objects, not their ids.
     */
    public AchievementCategory realmGet$category();
    public void realmSet$category(AchievementCategory val);
    public History realmGet$history();
    public void realmSet$history(History val);
}
