/*
 * Builds a centered loading dialog whose text view shows a message supplied by the caller; the
 * two-argument constructor applies a custom style through the three-argument one.
 */
package com.fenrivan.regionmt.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrivan.regionmt.R;

public class ProgressDialogView extends Dialog {

	public ProgressDialogView(Context context) {
		super(context);
	}

	public ProgressDialogView(Context context, String strMessage) {
		// The chained constructor has already set the layout, which is inflated again here and set
		// with wrap-content size, replacing the first copy, so the message is set a second time on
		// the new view.
		this(context, R.style.CustomProgressDialog, strMessage);
		View view = LayoutInflater.from(context).inflate(R.layout.common_progress_dialog, null);
		setContentView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		TextView tvMsg = (TextView) findViewById(R.id.loadingmsg);
		// If the layout has no message view, the dialog is shown without text.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
	}

	public ProgressDialogView(Context context, int theme, String strMessage) {
		super(context, theme);
		this.setContentView(R.layout.common_progress_dialog);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		TextView tvMsg = (TextView) findViewById(R.id.loadingmsg);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
	}

	/**
	 * The empty body means focus changes trigger no behavior in this dialog.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}
	
}
