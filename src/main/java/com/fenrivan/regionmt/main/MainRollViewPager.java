/*
 * Auto-rotating image carousel: a ViewPager that pages through either drawable resource IDs or URI
 * strings, advancing one page every 4.5 seconds and wrapping to the first. startRoll installs the
 * adapter and page listener once, then posts ViewPagerTask on the shared handler. The task
 * advances currentItem and messages the handler, which shows that page and calls startRoll again,
 * which forms the loop. Touching a page pauses the loop, and a short press is reported through
 * OnPagerClickCallback; page selection also keeps an optional title and a row of dot views in
 * step.
 */
package com.fenrivan.regionmt.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrivan.regionmt.R;

import java.util.ArrayList;

/**
 * 首页轮播控件
 */
public class MainRollViewPager extends ViewPager{

	private ArrayList<String> uriList;
	private int[] resImageIds;
	/**
	 * Picks whether uriList or resImageIds supplies the page count; whichever setter ran last
	 * wins.
	 */
	private boolean isShowResImage = false;
	private Context context;
	private TextView title;
	private String[] titles;

	private int dot_focus_resId ;
	private int dot_normal_resId ;
	private ArrayList<View> dots;
	
	private OnPagerClickCallback onPagerClickCallback;
	
	private int currentItem;// 当前的位置
	private long start = 0l;
	ViewPagerTask viewPagerTask;
	MyOnTouchListener myOnTouchListener;

	/**
	 * This one handler carries both the posted ViewPagerTask and its follow-up message, so
	 * removeCallbacksAndMessages(null) stops the loop at either stage.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			setCurrentItem(currentItem);
			startRoll();
		}
	};
	
	private boolean hasSetAdapter = false;
	private final int SWITCH_DURATION = 4500;// 切换间隔时间

	
	public MainRollViewPager(Context context, ArrayList<View> dots, int dot_focus_resId, int dot_normal_resId, OnPagerClickCallback onPagerClickCallback) {
		super(context);
		this.context = context;
		
		this.dots = dots;
		this.dot_focus_resId = dot_focus_resId;
		this.dot_normal_resId = dot_normal_resId;
		this.onPagerClickCallback = onPagerClickCallback;
		
		viewPagerTask = new ViewPagerTask();
		myOnTouchListener = new MyOnTouchListener();
	}

	/**
	 * 设置路径集合
	 * @param uriList
	 */
	public void setUriList(ArrayList<String> uriList) {
		this.isShowResImage = false;
		this.uriList = uriList;
	}

	/**
	 * 设置显示图片资源集合
	 * @param resImageIds
	 */
	public void setResImageIds(int[] resImageIds) {
		this.isShowResImage = true;
		this.resImageIds = resImageIds;
	}
	
	/**
	 * 设置轮播提示
	 * @param title
	 * @param titles
	 */
	public void setTitle(TextView title, String[] titles) {
		this.title = title;
		this.titles = titles;
		if (title != null && titles != null && titles.length > 0) {
			title.setText(titles[0]);
		}
	}

	/**
	 * 开始下一个位置
	 */
	public void startRoll() {
		// The adapter is set only on the first call, and getCount reads the active source, so
		// setUriList or setResImageIds has to run before the first startRoll.
		if (!hasSetAdapter) {
			hasSetAdapter = true;
			setOnPageChangeListener(new MyOnPageChangeListener());
			setAdapter(new ViewPagerAdapter());
		}
		
		handler.postDelayed(viewPagerTask, SWITCH_DURATION);
	}
	
	/**
	 * 当视图在界面上消失的时候
	 */
	@Override
	protected void onDetachedFromWindow() {
		// Drops pending ticks so the loop stops paging a view that is no longer on screen.
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	class MyOnPageChangeListener implements OnPageChangeListener {

		int oldPosition = 0;
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			if (title != null) {
				title.setText(titles[position]);
			}
			
			// dots is indexed by page position, so it needs one entry per page; oldPosition starts
			// at 0, so the first selection resets the first dot.
			if (dots != null && dots.size() > 0) {
				dots.get(position).setBackgroundResource(dot_focus_resId);
				dots.get(oldPosition).setBackgroundResource(dot_normal_resId);
			}
			oldPosition = position;
		}

	}

	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return isShowResImage ? resImageIds.length : uriList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			int p = position;
			
			View view = View.inflate(context,
					R.layout.check_viewpager_item, null);
			((ViewPager) container).addView(view);

			view.setOnTouchListener(myOnTouchListener);
			
			ImageView mainImage = (ImageView) view.findViewById(R.id.main_image);
			
			if (isShowResImage) {
				mainImage.setImageResource(resImageIds[p]);
			}

			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}

	public class ViewPagerTask implements Runnable {

		@Override
		public void run() {
			// Example with three images: currentItem 2 becomes (2 + 1) % 3 = 0, back to the first
			// page.
			currentItem = (currentItem + 1) % (isShowResImage ? resImageIds.length : uriList.size());
			handler.obtainMessage().sendToTarget();
		}

	}

	public class MyOnTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// DOWN records the press time and stops everything, MOVE drops only the pending task,
			// and UP or CANCEL restart the loop.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				start = System.currentTimeMillis();
				handler.removeCallbacksAndMessages(null);
				break;
			case MotionEvent.ACTION_CANCEL:
				startRoll();
				break;
			case MotionEvent.ACTION_MOVE:
				handler.removeCallbacks(viewPagerTask);
				break;
			case MotionEvent.ACTION_UP:

				long now = System.currentTimeMillis();
				// Example: down at 1000 ms and up at 1350 ms gives 350, a click on currentItem; up
				// at 1500 ms gives 500, so no click.
				if (now - start <= 400 && onPagerClickCallback != null) {
					onPagerClickCallback.onPagerClick(currentItem);
				}
				startRoll();
				
				break;
			}
			return true;
		}
	}
	
	interface OnPagerClickCallback {
		/**
		 * 点击某一页的回调
		 * @param position
		 */
		void onPagerClick(int position);
	}

}
