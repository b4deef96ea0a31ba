package com.norsatra.delivery.fragment;

import android.support.v4.app.Fragment;

public class MessageFragment extends Fragment {

	public MessageFragment() {
	}
}
