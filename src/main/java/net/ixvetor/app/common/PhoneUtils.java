/*
 * Opens the dialer for a phone string, and a string holding several numbers separated by "/" first
 * lets the user pick one from a dialog. Empty input does nothing, and a missing dialer app is
 * silently ignored.
 */
package net.ixvetor.app.common;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import net.ixvetor.app.R;

public class PhoneUtils {
	
	public static void callPhone(final Context context, String phone) {
		if (TextUtils.isEmpty(phone))
			return;
		try {
			
			if(phone.contains("/")){
				// For example "123/456" lists two items, and tapping the second opens tel:456.
				final String[] item = phone.split("/");
				AlertDialog	dialog = new AlertDialog.Builder(context)
						.setTitle(context.getString(R.string.telephone))
						.setItems(item, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
								try {
									context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"+item[which])));
								} catch (ActivityNotFoundException e) {
								}
								// The dialog closes whether or not the dial activity started.
								dialog.dismiss();
							}
						}).setCancelable(true).create();
				dialog.setCanceledOnTouchOutside(true);
		        dialog.show();
				
			}else {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"
					+ phone)));
			}

		} catch (ActivityNotFoundException e) {
		}
	}

}
