/*
 * Installs an adapter on a Spinner whose closed state uses the platform item layout and whose
 * drop-down rows are custom views with a checked or unchecked mark. getSpinnerView wires up the
 * adapter, and createSpinnerView builds each drop-down row from the same string array.
 */
package com.fenrivan.regionmt.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrivan.regionmt.R;

/**
 * 通用控件展示类单例
 *
 */
public class SpinnerView {

	private static SpinnerView commonViewUtil = null;

	private SpinnerView(){}

	public static SpinnerView getInstance(){
		if(commonViewUtil == null){
			commonViewUtil = new SpinnerView();
		}
		return commonViewUtil;
	}

	/**
	 * 生成spinner展开选择样式
	 */
	private View createSpinnerView(Context context, int position, ViewGroup parent, final Spinner spinner, final String[] arr) {
		((View) parent.getParent()).setBackgroundResource(R.drawable.common_bg_very_little);
		//动态生成界面
		View view= LayoutInflater.from(context).inflate(R.layout.common_spinner_item, null);
		TextView label = (TextView) view.findViewById(R.id.spinner_textView);
		ImageView check = (ImageView) view.findViewById(R.id.spinner_item_checked_image);
		// The position indexes the same array that was given to the adapter, so it stays within
		// that array's bounds.
		label.setText(arr[position]);
		// The row for the spinner's current selection gets the checked image, and every other row
		// gets the unchecked one.
		if (spinner.getSelectedItemPosition() == position) {
			check.setImageResource(R.drawable.common_spinner_checked);
		} else {
			check.setImageResource(R.drawable.common_spinner_unchecked);
		}
		return  view;
	}

	/**
	 * 生成spinner样式
	 */
	public void getSpinnerView(final Spinner spinner, final String[] stringArray, final Activity myActivity) {
		ArrayAdapter<String> adapterTheme = new ArrayAdapter<String>(myActivity,
				android.R.layout.simple_spinner_item, stringArray) {
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				// A fresh row is inflated for every position because convertView is not passed on
				// for reuse.
				return new SpinnerView().createSpinnerView(myActivity, position, parent, spinner, stringArray);
			}
		};
		spinner.setAdapter(adapterTheme);
	}

}
