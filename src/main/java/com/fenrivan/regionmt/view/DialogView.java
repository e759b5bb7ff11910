/*
 * Builds one styled dialog from a Builder that collects texts, a custom view and listeners. create
 * inflates common_dialog, fills the title, binds both buttons, and fills the body with either the
 * custom view or the message. A button whose text was never set is hidden. The returned dialog is
 * not shown yet; the caller calls show.
 */
package com.fenrivan.regionmt.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrivan.regionmt.R;

/**
 * 通用提示对话框: title, message (or a custom view) and up to two buttons. Either button closes
 * the dialog after its listener, if any, has run.
 */
public class DialogView extends Dialog {

	public DialogView(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Each setter returns the Builder for chaining, and create can be called after any subset of
	 * them. An unset title or message shows as empty text.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private View contentView;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * The view takes the place of the message.
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public DialogView create() {
			// The Builder always uses the dialog style from resources; the public constructor
			// takes any theme.
			final DialogView dialog = new DialogView(context, R.style.dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.common_dialog, null);
			dialog.setContentView(layout);
			((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
			bindButton(dialog, (Button) layout.findViewById(R.id.dialog_positiveButton),
					positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.dialog_negativeButton),
					negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			if (contentView != null) {
				LinearLayout content = (LinearLayout) layout.findViewById(R.id.dialog_content);
				// dialog_content is emptied before the custom view goes in, and in that case the
				// message is not set.
				content.removeAllViews();
				content.addView(contentView);
			} else {
				((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
			}
			return dialog;
		}

		private void bindButton(final DialogView dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// With no text, the button is hidden and any listener passed with it is never
			// attached.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The listener receives this dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE.
					// dismiss runs after it in every case, so a listener cannot keep the dialog
					// open.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					dialog.dismiss();
				}
			});
		}
	}
}
