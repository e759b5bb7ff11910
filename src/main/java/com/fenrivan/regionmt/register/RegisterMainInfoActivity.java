/*
 * Shows a static screen from the register_main_infor layout with a fixed title, with no data
 * loading or listeners.
 */
package com.fenrivan.regionmt.register;

import android.os.Bundle;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;

public class RegisterMainInfoActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.build(this, R.layout.register_main_infor, "预约须知", null, null);

	}

}
