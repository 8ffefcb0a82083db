/*
 * A plain AlertDialog whose content is the set_dialog layout; onCreate is final, so subclasses
 * cannot replace that content.
 */
package com.evlavio.aixuexi.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.evlavio.aixuexi.R;

public class SetDialog extends AlertDialog {
	
	public SetDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.set_dialog);

	}
}
