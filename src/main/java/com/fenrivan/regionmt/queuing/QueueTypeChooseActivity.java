/*
 * Shows a screen with two tiles that choose the kind of queue call. Each tile starts its own
 * activity: the check tile opens QueuePacsActivity and the register tile opens QueueActivity.
 */
package com.fenrivan.regionmt.queuing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;

//叫号类型选择
public class QueueTypeChooseActivity extends CommonActivity{
	RelativeLayout queueCheck;//检验叫号
	RelativeLayout queueRegister;//挂号叫号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// build receives the layout and runs before init_data, whose findViewById lookups rely on
		// that layout's views.
		build(this,R.layout.queue_type,"叫号类型选择",null,null);
		init_data();
		// Listeners are attached after init_data so both tile fields are already looked up.
		listen_data();
	}
	
	public void init_data(){
		queueCheck = (RelativeLayout) findViewById(R.id.queueCheck);
		queueRegister = (RelativeLayout) findViewById(R.id.queueRegister);
	}
	
	public void listen_data(){
		queueCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts QueuePacsActivity on top of this screen, which is not finished, so Back
				// returns here.
				Intent intent = new Intent(QueueTypeChooseActivity.this,QueuePacsActivity.class);
				startActivity(intent);
			}
		});
		queueRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QueueTypeChooseActivity.this,QueueActivity.class);
				startActivity(intent);
			}
		});
	}

}
