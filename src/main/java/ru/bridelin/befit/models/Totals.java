/*
 * Holds three public int counters (days, exercises and minutes), all starting at zero.
 */
package ru.bridelin.befit.models;

public class Totals {
    public int days;
    public int exercises;
    public int minutes;

    public Totals() {
    }

}
