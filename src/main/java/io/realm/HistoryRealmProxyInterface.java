/*
 * Declares realmGet$ and realmSet$ accessor pairs for a Realm-stored history record: an id, a
 * linked Level, start and end Dates, and int day, round and active values.
 */
package io.realm;

import java.util.Date;

import ru.bridelin.befit.models.Level;
import ru.bridelin.befit.models.Plan;

public interface HistoryRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public Level realmGet$level();
    public void realmSet$level(Level value);
    public Date realmGet$startDate();
    public void realmSet$startDate(Date value);
    public Date realmGet$endDate();
    public void realmSet$endDate(Date value);
    public int realmGet$day();
    public void realmSet$day(int value);
    public int realmGet$round();
    public void realmSet$round(int value);
    public int realmGet$active();
    public void realmSet$active(int value);
    /**
     * Plans are held as a RealmList, Realm's list type for a to-many link.
     */
    public RealmList<Plan> realmGet$plans();
    public void realmSet$plans(RealmList<Plan> value);
}
