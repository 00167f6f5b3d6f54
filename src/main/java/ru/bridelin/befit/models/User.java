/*
 * Realm model of the user's totals: points, a balance and the date of the last bonus, seeded from
 * User.json. It declares no primary key, and its accessors read and write the fields directly.
 */
package ru.bridelin.befit.models;

import io.realm.RealmObject;

import java.util.Date;

public class User extends RealmObject {
    private int points;
    private int balance;
    private Date lastBonus;

    public int getPoints() {
        return points;
    }

    public int getBalance() {
        return balance;
    }

    public Date getLastBonus() {
        return lastBonus;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setLastBonus(Date lastBonus) {
        this.lastBonus = lastBonus;
    }
}
