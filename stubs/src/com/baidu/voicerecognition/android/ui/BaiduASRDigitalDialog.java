// Stand-in for the Baidu voice input SDK's BaiduASRDigitalDialog: the user types the sentence instead of speaking it.
package com.baidu.voicerecognition.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class BaiduASRDigitalDialog extends Dialog {

	/**
	 * Only returned by getParams; this stub reads none of it, unlike the SDK dialog, which
	 * configures recognition from it.
	 */
	private final Bundle params;
	private int speechMode;
	private DialogRecognitionListener listener;

	public BaiduASRDigitalDialog(Context context, Bundle params) {
		super(context);
		this.params = params != null ? params : new Bundle();
		setTitle("语音输入");

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);

		TextView hint = new TextView(context);
		hint.setText("请输入您要说的话");
		layout.addView(hint);

		final EditText input = new EditText(context);
		layout.addView(input);

		Button ok = new Button(context);
		ok.setText("说完了");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString();
				// 识别结果以句末标点结尾，调用方会去掉最后一个字符
				if (!text.matches(".*[。？！.?!]$")) {
					text = text + "。";
				}
				ArrayList<String> results = new ArrayList<String>();
				results.add(text);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("results_recognition", results);
				dismiss();
				if (listener != null) {
					listener.onResults(bundle);
				}
			}
		});
		layout.addView(ok);

		setContentView(layout);
	}

	/**
	 * Ignored in this stub; the mode never changes the typed result.
	 */
	public void setSpeechMode(int speechMode) {
		this.speechMode = speechMode;
	}

	public Bundle getParams() {
		return params;
	}

	public void setDialogRecognitionListener(DialogRecognitionListener listener) {
		this.listener = listener;
	}
}
