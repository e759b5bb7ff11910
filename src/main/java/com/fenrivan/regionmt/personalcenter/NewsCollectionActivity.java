/*
 * Shows a list of saved health news items. onCreate sets up a custom title bar, wires the back
 * button and bottom menu, registers the screen with the exit manager, and then calls init_data.
 * init_data parses an embedded JSON string into Notice objects and binds them through the inner
 * adapter. The adapter and the click listener both read the shared news_data field, so it must be
 * assigned before the adapter is set. The list always has one extra trailing row, used as a
 * footer, and tapping a news row opens the detail screen.
 */
package com.fenrivan.regionmt.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.healthNews.HealthNewsJsonUtil;
import com.fenrivan.regionmt.healthNews.Notice;
import com.fenrivan.regionmt.healthNews.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏资讯
 */
public class NewsCollectionActivity extends Activity {

	View currentView;
	private ListView listView;
	/**
	 * Private and never assigned in this class, so it stays false and the footer row always
	 * inflates the load-more layout.
	 */
	private boolean isLoadAll = false;
	/**
	 * Shared by the adapter and the click listener; it starts as an empty list, so size checks
	 * work before any data arrives, and init_data replaces it as a whole.
	 */
	private List<Notice> news_data = new ArrayList<Notice>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, and setFeatureInt must come
		// after it; the title TextView found next belongs to the common_title layout installed
		// here.
		getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.personalcenter_collection_news);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.common_title);
		((TextView) findViewById(R.id.title)).setText("收藏的资讯");

		TableLayout backButton = (TableLayout) findViewById(R.id.back);

		CommonUtil.getInstance().returnUp(this, CollectionActivity.class,
				backButton);
		LayoutInflater myInflater = LayoutInflater
				.from(getApplicationContext());
		CommonUtil.getInstance().showBottomMenu(myInflater, this);
		// Registered here and removed in onDestroy, so the exit manager only tracks live
		// instances.
		ExitManageUitl.getInstance().addActivity(this);
		init_data();

	}
 /**
  * 加载收藏的资讯列表
  */
	private void init_data() {
		listView = (ListView) findViewById(R.id.collectionNewsListView);
		try {

			String result = "{\"result\":\"true\",\"information\":[{\"date\":\"2014-09-01\",\"information_id\":111,"
					+ "\"title\":\"不吃药降血压之限盐篇－丢掉盐罐子，“甩”掉高血压\",\"subview\":\"美国近期一项调查发现45岁以上的美国人中有一半"
					+ "人的血压高于理想血压值（120/80mmHg）\"},{\"date\":\"2012-01-14\",\"information_id\":111,\"title\":\"不吃药"
					+ "降血压之限盐篇2－如何估算6克盐\",\"subview\":\"即便人们知道每天吃盐量不应该超过6克，可谁炒菜还拿天平称啊？光知道要限盐"
					+ "至6克以内是不行的，得知道如何估算。说得对啊，而且还应该知道每天的这6克盐是都从哪里来。\"},{\"date\":\"2014-09-10\",\"information"
					+ "_id\":111,\"title\":\"20-65岁，不同年龄段的体检建议\",\"subview\":\"定期体检非常有必要，了解适合自己年龄的重点体检项目更"
					+ "重要！20-65岁，不同年龄段的体检建议送给你。为健康转起！\"},{\"date\":\"2014-09-01\",\"information_id\":111,\"title\":\"不吃药降血压之运动"
					+ "篇－有氧运动“动”掉高血压\",\"subview\":\"这回谈谈能不能用不吃药的方法把血压给控制到正常。\"},{\"date\":\"2014-08-29\",\"information_id\":111"
					+ ",\"title\":\"脑力劳动者的养脑三法\",\"subview\":\"脑力劳动者是亚健康的高发人群。在日常生活中，经常感到神经紧张、疲劳的大多是脑力劳动者。\"},"
					+ "{\"date\":\"2014-09-14\",\"information_id\":111,\"title\":\"专家支招如何喝酒不伤肝\",\"subview\":\"常言道：“无酒不成席”，亲朋"
					+ "相聚、工作应酬都免不了跟酒打交道。不喝不行，喝多了身体又受不了，此时该如何把酒精对身体的伤害降到最低呢？\"},{\"date\":\"2012-01-14\""
					+ ",\"information_id\":111,\"title\":\"健康心理 阳光心态\",\"subview\":\"健康包括身体健康、心理健康、社会适应良好和道德健康。健康是一个整"
					+ "体，身体健康固然重要，心理健康是健康的基石。心理健康是指在身体、智能以及情感上，在与他人心理健康不矛盾的范围内，将个人心境发挥到最"
					+ "佳状态。\"},{\"date\":\"2014-08-28\",\"information_id\":111,\"title\":\"警惕隐藏的肾虚\",\"subview\":\"按照中医传统来说，肾虚"
					+ "只是一个整体概念，外表能够看到人头发白了，牙齿掉了，腰酸了，腿软了，头晕耳鸣等。实际上，从中医古代这种虚症的发展轨迹，到中西医结合的"
					+ "研究来看，肾虚不仅仅是整体上的疾病。\"},{\"date\":\"2014-08-29\",\"information_id\":111,\"title\":\"突然糊涂警惕脑卒中"
					+ "\",\"subview\":\"说到脑卒中，多数人想到的是嘴歪脸斜、肢体瘫痪等症状，可事实上，脑卒中会有各种各样的“花样”，突然“犯糊涂”，也可能是其中"
					+ "的一种表现。\"}]}";
			// If parsing or any step below throws, the empty catch leaves news_data as it was and
			// the list without an adapter or listener.
			List<Notice> news = HealthNewsJsonUtil
					.noticeListFromJson(result);
			// Assigned before setAdapter because the adapter reads news_data as soon as the list
			// asks for its count.
			news_data = news;
			listView.setAdapter(new RegisterNewsAdapter(this));
			listView.setOnItemClickListener(getOnItemClickListener());
		} catch (Exception e) {

		}
	}
 /**
  * 当有资讯被点击
  */
	private OnItemClickListener getOnItemClickListener() {
		OnItemClickListener onItemClickListener = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row sits at position news_data.size(), so this guard ignores taps on
				// it; with 3 items, only positions 0 to 2 open the detail screen.
				if (position < news_data.size()) {
					// The intent carries no extras; the detail screen builds its content on its
					// own.
					Intent intent = new Intent();
					intent.setClass(NewsCollectionActivity.this, NewsCollectionDetailActivity.class);
					startActivity(intent);
					
				}
			}
		};
		return onItemClickListener;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the addActivity call made in onCreate.
		ExitManageUitl.getInstance().remove(this);
	}

	/**
	 * 当点击返回键时做的操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back restarts the collection screen explicitly and finishes this one; returning true
		// consumes the key so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, CollectionActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads rows straight from the outer activity's news_data rather than holding its own copy.
	 */
	public class RegisterNewsAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public RegisterNewsAdapter(Context context) {

			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// One extra row for the footer; with 0 items the list shows only the footer.
			return news_data.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// Only valid for positions below news_data.size(); the footer position has no Notice.
			return news_data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < news_data.size()) {
				// A recycled convertView may be a footer view, which lacks the item text views;
				// that case is caught by the null check below.
				if (convertView == null) {
					convertView = inflater
							.inflate(
									R.layout.personalcenter_collection_news_item,
									null);
				}
				ImageView news_image = (ImageView) convertView
						.findViewById(R.id.news_item_img_default);
				TextView news_date = (TextView) convertView
						.findViewById(R.id.news_item_date);
				TextView news_title = (TextView) convertView
						.findViewById(R.id.news_item_title);
				TextView news_subtitle = (TextView) convertView
						.findViewById(R.id.news_item_sub_title);
				// If any lookup failed, the recycled view was not an item row, so a fresh
				// healthnews_test1 layout is inflated and every lookup is repeated on it.
				if (news_date == null || news_title == null
						|| news_subtitle == null) {
					convertView = inflater.inflate(R.layout.healthnews_test1,
							null);
					news_image = (ImageView) convertView
							.findViewById(R.id.news_item_img_default);
					news_date = (TextView) convertView
							.findViewById(R.id.news_item_date);
					news_title = (TextView) convertView
							.findViewById(R.id.news_item_title);
					news_subtitle = (TextView) convertView
							.findViewById(R.id.news_item_sub_title);
				}
				Notice notice = news_data.get(position);
				if (notice != null) {
					// Images alternate by row: position 0 gets testimage2, position 1 gets
					// testimage, position 2 gets testimage2 again.
					if ((position % 2) != 0) {
						news_image
								.setImageResource(R.drawable.healthnews_testimage);
					} else {
						news_image
								.setImageResource(R.drawable.healthnews_testimage2);
					}
					news_date.setText(notice.getDate());
					// Title and summary go through StringUtil.getSubString with limits of 12 and
					// 30 before display.
					news_title.setText(StringUtil.getSubString(notice.getTitle(), 12));
					news_subtitle.setText(StringUtil.getSubString(
							notice.getSubview(), 30));
				}
			} else {
				// The footer is inflated fresh on every call and ignores convertView.
				if (isLoadAll) {
					convertView = inflater.inflate(
							R.layout.healthnews_load_end, null);
				} else {
					convertView = inflater.inflate(
							R.layout.healthnews_load_more, null);
				}
			}
			return convertView;
		}
	}
}
