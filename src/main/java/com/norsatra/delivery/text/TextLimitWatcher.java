/*
 * Enforces a character cap on an EditText and mirrors the count into a label, both once at
 * construction and after every edit.
 */
package com.norsatra.delivery.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Keeps an EditText to at most maxLimit characters, cutting the excess, and shows "n/maxLimit".
 */
public class TextLimitWatcher implements TextWatcher {

	private final int maxLimit;
	private final TextView countText;
	private final EditText editText;

	public TextLimitWatcher(int maxLimit, TextView countText, EditText editText) {
		this.maxLimit = maxLimit;
		this.countText = countText;
		this.editText = editText;
		// Sets the count right away, so text already in the field shows, e.g., "3/140" before any
		// typing.
		countText.setText(editText.length() + "/" + maxLimit);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Deleting from maxLimit to the end drops the excess, e.g. 145 characters with a limit of
		// 140 lose the last 5. The delete re-enters this method, and on that pass the length fits.
		if (s.length() > maxLimit) {
			s.delete(maxLimit, s.length());
			editText.setSelection(maxLimit);
		}
		countText.setText(s.length() + "/" + maxLimit);
	}
}
