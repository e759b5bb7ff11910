// Stand-in for the navigation SDK's JarUtils: inflates and reads the SDK's resources, which here are the app's.
package com.baidu.navisdk.util.jar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class JarUtils {

	private static Context context;

	public static View inflate(Activity activity, int resource, ViewGroup root) {
		context = activity.getApplicationContext();
		return LayoutInflater.from(activity).inflate(resource, root);
	}

	public static Resources getResources() {
		return context.getResources();
	}
}
