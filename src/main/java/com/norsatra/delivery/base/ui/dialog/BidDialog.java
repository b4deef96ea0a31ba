package com.norsatra.delivery.base.ui.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * Asks for the price of a bid; only a whole number of yuan above 0 reaches the listener.
 */
public class BidDialog extends EditTextDialog {

	public BidDialog(Context mContext) {
		super(mContext);
	}

	public void show(final BidDialogListener listener) {
		showDialog("我要投标", "", "请输入报价（元）", new DialogResultCallback() {
			@Override
			public void buttonResult(String text, boolean isConfirm) {
				String price = text.trim();
				// Accepts 1 to 9 digits with no leading zero, so 1 to 999999999, which fits in an
				// int. Anything else only shows a toast.
				if (price.matches("[1-9]\\d{0,8}")) {
					listener.onConfirmWithPrice(price);
				} else {
					Toast.makeText(getContext(), "请输入正确的报价", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public interface BidDialogListener {
		void onConfirmWithPrice(String price);
	}
}
