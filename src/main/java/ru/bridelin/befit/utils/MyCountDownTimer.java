/*
 * Abstract CountDownTimer that only forwards its constructor; subclasses still implement onTick
 * and onFinish.
 */
package ru.bridelin.befit.utils;

import android.os.CountDownTimer;

/**
 * A CountDownTimer that can be started again after it finished, as TrainingActivity does for the
 * second side of an exercise.
 */
public abstract class MyCountDownTimer extends CountDownTimer {

    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
