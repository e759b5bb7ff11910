package com.fenrivan.regionmt.evaluate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of evaluate_popwindow. EvaluateDetailActivity only keeps a field of this type and never
 * listens to it, so it is a plain RelativeLayout.
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

	/**
	 * The layout inflater calls this two-argument constructor; there is no one-argument one.
	 */
	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
