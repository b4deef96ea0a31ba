/*
 * Builds and shows a cancellable list dialog whose rows are the given items followed by one exit
 * row. A tap on any row dismisses it, and only taps on item rows reach the callback, by index.
 */
package com.fb568.shb.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A list dialog: one row per item plus a cancel row; a tap on an item reports its index.
 */
public final class MMAlert {

	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	private MMAlert() {
	}

	public static Dialog showAlert(Context context, String title, final String[] items, String exit,
			final OnAlertSelectId alertDo) {
		// A null items array counts as empty, so the dialog then holds only the exit row.
		final int count = items == null ? 0 : items.length;
		String[] rows = new String[count + 1];
		for (int i = 0; i < count; i++) {
			rows[i] = items[i];
		}
		// The exit row sits at index count; a null or empty label falls back to the built-in text.
		rows[count] = exit == null || exit.length() == 0 ? "取消" : exit;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null && title.length() > 0) {
			builder.setTitle(title);
		}
		builder.setItems(rows, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Index count is the exit row: with 3 items, a tap on row 3 only dismisses.
				if (which < count && alertDo != null) {
					alertDo.onClick(which);
				}
			}
		});
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
