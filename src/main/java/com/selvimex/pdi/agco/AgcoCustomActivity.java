/*
 * MainActivity subclass declared as an ActionBar tab listener, adding no members.
 */
package com.selvimex.pdi.agco;

import android.app.ActionBar;

import com.selvimex.pdi.activity.MainActivity;

public class AgcoCustomActivity extends MainActivity implements ActionBar.TabListener {

}
