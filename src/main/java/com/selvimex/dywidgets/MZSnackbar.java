/*
 * Builds long-duration snackbars with caller-chosen colours and an optional action button. Each
 * public method checks its inputs, creates the snackbar through getSnackbar, applies colours
 * through customizeSnackbar, and shows it. The overloads that take an action first attach a click
 * handler that forwards to an MZSnackbarClickListener. The showToolTip methods are shortcuts that
 * pass a fixed one-character action label and a listener that dismisses the snackbar when it is
 * tapped.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.selvimex.androidutils.R;

/**
 * This class takes care of creating customized snackbar
 * which takes the view to be used as context along with the actions to be performed.
 * It allows user to customize the snackbar by using style parameters like
 * background color of snackbar,
 * Message Text Color,
 * Button Text Color.
 */
public class MZSnackbar {

    /**
     * Always uses Snackbar.LENGTH_LONG; callers have no way to pick another duration.
     */
    private Snackbar getSnackbar(View view, String msg) {
        Snackbar snackbar = null;
        snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        return snackbar;
    }

    /**
     * Applies the colours. The action text colour is set unless it equals -10000.
     */
    private void customizeSnackbar(final Snackbar snackbar, int backgroundColor, int msgTextColor, int actionTextColor) {

        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(backgroundColor);
        // The message TextView is found by the support library's snackbar_text id and limited to
        // three lines.
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(msgTextColor);
        textView.setMaxLines(3);
        if (actionTextColor != -10000)
            snackbar.setActionTextColor(actionTextColor);

    }

    /**
     * The listener is null-checked at click time, so with a null listener the action still shows
     * but tapping it calls nothing. The listener receives the snackbar so it can dismiss it.
     */
    private void setOnClickListener(final Snackbar snackbar, String toolTip, final MZSnackbarClickListener mzSnackbarClickListener) {
        snackbar.setAction(toolTip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mzSnackbarClickListener != null) {
                    mzSnackbarClickListener.onClick(v, snackbar);
                }
            }
        });
    }

    /**
     * Shows a plain message with no action; it passes the -10000 sentinel so no action colour is
     * applied. A null view or message shows nothing.
     */
    public void showSnackbar(View view, String msg, int backgroundColor, int msgTextColor) {
        if (view == null || msg == null)
            return;
        Snackbar snackbar = getSnackbar(view, msg);
        if (snackbar != null) {
            customizeSnackbar(snackbar, backgroundColor, msgTextColor, -10000);
            snackbar.show();
        }
    }

    /**
     * Anchors the snackbar to whichever view currently has focus in the activity, or to its
     * content view if none has. A null activity
     * or message shows nothing.
     */
    public void showSnackbar(Activity activity, String msg, int backgroundColor, int msgTextColor) {
        if (activity == null || msg == null)
            return;
        Snackbar snackbar = getSnackbar(activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.findViewById(android.R.id.content), msg);
        if (snackbar != null) {
            customizeSnackbar(snackbar, backgroundColor, msgTextColor, -10000);
            snackbar.show();
        }
    }

    /**
     * A null view, message or action label shows nothing. The action is attached before the
     * colours are applied.
     */
    public void showSnackbar(View view, String msg, String toolTip, int backgroundColor, int msgTextColor, int actionTextColor, final MZSnackbarClickListener mzSnackbarClickListener) {
        if (view == null || msg == null || toolTip == null)
            return;
        Snackbar snackbar = getSnackbar(view, msg);
        if (snackbar != null) {
            setOnClickListener(snackbar, toolTip, mzSnackbarClickListener);
            customizeSnackbar(snackbar, backgroundColor, msgTextColor, actionTextColor);
            snackbar.show();
        }
    }

    /**
     * Same as the view overload, but anchored to the activity's focused view, or its content view.
     */
    public void showSnackbar(Activity activity, String msg, String toolTip, int backgroundColor, int msgTextColor, int actionTextColor, final MZSnackbarClickListener mzSnackbarClickListener) {
        if (activity == null || msg == null || toolTip == null)
            return;
        Snackbar snackbar = getSnackbar(activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.findViewById(android.R.id.content), msg);
        if (snackbar !=null) {
            setOnClickListener(snackbar, toolTip, mzSnackbarClickListener);
            customizeSnackbar(snackbar, backgroundColor, msgTextColor, actionTextColor);
            snackbar.show();
        }
    }


    /**
     * Tooltip anchored to the activity, with the bottom_bar_bg_color resource as background and
     * white text and close label; tapping the label dismisses it if it is still shown. The
     * activity is used for the colour lookup before showSnackbar's null check runs, so it must not
     * be null.
     */
    public void showToolTip(Activity activity, String msg){
        showSnackbar(activity, msg, "\u24e7", activity.getResources().getColor(R.color.bottom_bar_bg_color), Color.WHITE, Color.WHITE, new MZSnackbarClickListener() {
            @Override
            public void onClick(View v, Snackbar snackbar) {
                if (snackbar.isShown()){
                    snackbar.dismiss();
                }
            }
        });
    }

    /**
     * Same as above but anchored to the given view. A null view shows nothing, but the activity is
     * still needed for the colour resource.
     */
    public void showToolTip(Activity activity, View view, String msg){
        showSnackbar(view, msg, "\u24e7", activity.getResources().getColor(R.color.bottom_bar_bg_color), Color.WHITE, Color.WHITE, new MZSnackbarClickListener() {
            @Override
            public void onClick(View v, Snackbar snackbar) {
                if (snackbar.isShown()){
                    snackbar.dismiss();
                }
            }
        });
    }

    /**
     * The caller picks the background, message and close-label colours; a close colour of -10000
     * leaves the action's default colour.
     */
    public void showToolTip(Activity activity, String msg, int bgColor, int toolTipClr, int closeBtnClr ){
        showSnackbar(activity, msg, "\u24e7", bgColor, toolTipClr, closeBtnClr, new MZSnackbarClickListener() {
            @Override
            public void onClick(View v, Snackbar snackbar) {
                if (snackbar.isShown()){
                    snackbar.dismiss();
                }
            }
        });
    }

    /**
     * View-anchored variant of the caller-coloured tooltip.
     */
    public void showToolTip(Activity activity, View view, String msg, int bgColor, int toolTipClr, int closeBtnClr ){
        showSnackbar(view, msg, "\u24e7", bgColor, toolTipClr, closeBtnClr, new MZSnackbarClickListener() {
            @Override
            public void onClick(View v, Snackbar snackbar) {
                if (snackbar.isShown()){
                    snackbar.dismiss();
                }
            }
        });
    }
}
