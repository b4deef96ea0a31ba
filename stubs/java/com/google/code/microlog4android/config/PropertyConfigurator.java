// Stand-in for microlog4android's PropertyConfigurator (not served by any registry): the app ships no
// microlog properties, so configure() has nothing to read.
package com.google.code.microlog4android.config;

import android.content.Context;

public class PropertyConfigurator {

	public static PropertyConfigurator getConfigurator(Context context) {
		return new PropertyConfigurator();
	}

	public void configure() {
	}
}
