/*
 * Shows a dialog with the given title and message and one OK button from the app's strings; the
 * empty listener means pressing OK only closes the dialog.
 */
package com.elleria.mlc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogManager {

	@SuppressWarnings("deprecation")
	public static void showAlertDialog(Context context, String title, String message) {
		AlertDialog alertDialog;
		
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {}
		});
		alertDialog.show();				
	}
}
