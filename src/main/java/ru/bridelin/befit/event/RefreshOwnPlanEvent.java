/*
 * A mutable holder that pairs an exercise id with a count. The constructor sets both values, and
 * getters and setters read or replace either one later.
 */
package ru.bridelin.befit.event;

public class RefreshOwnPlanEvent {
    private int exerciseId;
    private int count;

    public RefreshOwnPlanEvent(int exerciseId, int count) {
        this.exerciseId = exerciseId;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }
}
