/*
 * Callback contract that hands over an int state together with the Dialog that was clicked.
 */
package com.obderio.mobile.callback;

import android.app.Dialog;

public interface DialogOnClick {
	public void onClickListener(int state, Dialog dialog);
}
