/*
 * Opens the phone dialer for a number string, and lets the user pick first when the string holds
 * several numbers. Both paths build a tel: URI and start an ACTION_VIEW intent, which shows the
 * number in a dialer rather than placing the call. A null or empty string does nothing. When no
 * app handles the intent, the exception is caught and nothing happens.
 */
package app.update;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import net.ixvetor.app.R;

public class DialUtils {
    public static void callPhone(final Context context, String number) {
        if (!TextUtils.isEmpty(number)) {
            try {
                // A slash separates alternatives: 555-1234/555-9876 shows a titled list of two
                // entries, and tapping one dials it. The return below keeps the single-number path
                // from also running.
                if (number.contains("/")) {
                    final String[] phoneNumbers = number.split("/");
                    AlertDialog dialog = new AlertDialog.Builder(context)
                            .setTitle(context.getString(R.string.telephone))
                            .setItems(phoneNumbers,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            try {
                                                context.startActivity(new Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse("tel:"
                                                                + phoneNumbers[which])));
                                            } catch (ActivityNotFoundException e) {
                                            }
                                            // The dialog is dismissed after the tap even when
                                            // starting the dialer failed.
                                            dialog.dismiss();
                                        }
                                    }).setCancelable(true).create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    return;
                }
                // With no slash, the whole string is dialed as one number.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("tel:" + number)));
            } catch (ActivityNotFoundException e) {
            }
        }
    }
}
