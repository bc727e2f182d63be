/*
 * Callback for a tap on a snackbar's action, given the tapped view and the snackbar that owns it.
 */
package com.selvimex.dywidgets;

import android.support.design.widget.Snackbar;
import android.view.View;

public interface MZSnackbarClickListener {

    public void onClick(View view, Snackbar snackbar);

}
