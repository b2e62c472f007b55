// Stand-in for the Baidu map SDK initialiser: there is no native engine to load.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
