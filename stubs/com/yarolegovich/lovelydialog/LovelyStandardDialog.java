/*
 * Stand-in for the LovelyDialog library's LovelyStandardDialog, which is not served: a small
 * replacement built on android.app.AlertDialog. The top colour backs the icon and title, the
 * buttons take the buttons colour, and a button without a listener only closes the dialog.
 */
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/**
 * Builds the dialog on a platform AlertDialog.Builder with a TextView as its custom title; each
 * setter returns this for chaining, and show() shows the dialog and only then paints its positive
 * and negative buttons, so the buttons colour must be set before show().
 */
public class LovelyStandardDialog {
    private final Context mContext;
    private final AlertDialog.Builder mBuilder;
    private final TextView mTop;
    private int mButtonsColor;

    public LovelyStandardDialog(Context context) {
        mContext = context;
        mBuilder = new AlertDialog.Builder(context);
        mTop = new TextView(context);
        mTop.setPadding(32, 32, 32, 32);
        mTop.setCompoundDrawablePadding(32);
        mTop.setTextSize(20);
        mTop.setTextColor(Color.WHITE);
        mBuilder.setCustomTitle(mTop);
    }

    public LovelyStandardDialog setTopColorRes(int colorRes) {
        mTop.setBackgroundColor(mContext.getResources().getColor(colorRes));
        return this;
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) {
        mButtonsColor = mContext.getResources().getColor(colorRes);
        return this;
    }

    public LovelyStandardDialog setIcon(int iconRes) {
        mTop.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        return this;
    }

    public LovelyStandardDialog setTitle(CharSequence title) {
        mTop.setText(title);
        return this;
    }

    public LovelyStandardDialog setMessage(int messageRes) {
        mBuilder.setMessage(messageRes);
        return this;
    }

    public LovelyStandardDialog setMessage(CharSequence message) {
        mBuilder.setMessage(message);
        return this;
    }

    public LovelyStandardDialog setCancelable(boolean cancelable) {
        mBuilder.setCancelable(cancelable);
        return this;
    }

    public LovelyStandardDialog setPositiveButton(int textRes, View.OnClickListener listener) {
        mBuilder.setPositiveButton(textRes, onClick(listener));
        return this;
    }

    public LovelyStandardDialog setNegativeButton(int textRes, View.OnClickListener listener) {
        mBuilder.setNegativeButton(textRes, onClick(listener));
        return this;
    }

    public Dialog show() {
        AlertDialog dialog = mBuilder.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mButtonsColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mButtonsColor);
        return dialog;
    }

    private static DialogInterface.OnClickListener onClick(final View.OnClickListener listener) {
        if (listener == null) {
            return null;
        }
        return (dialog, which) -> listener.onClick(((AlertDialog) dialog).getButton(which));
    }
}
