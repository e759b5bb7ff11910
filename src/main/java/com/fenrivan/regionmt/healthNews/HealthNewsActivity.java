/*
 * Runs three paged news lists inside one ViewPager. Each NewsList is both the adapter and the
 * owner of its ListView, and NewsPagerAdapter hands those ListViews to the pager. Tab clicks and
 * swipes both end in selectTab, which loads page 1 of a list the first time it is shown.
 * loadNextPage starts a NewsRunnable thread, which fetches one page and sends itself back through
 * the handler, where showPage appends the rows. The handler must exist before the first
 * loadNextPage, which is why it is created first in onCreate.
 */
package com.fenrivan.regionmt.healthNews;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.view.DialogView;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康资讯：首页、最新上线、最受欢迎三个列表，按钮或左右滑动切换，点击资讯显示其内容
 */
public class HealthNewsActivity extends CommonActivity {
	/** 每页条数 */
	private static final int ROWS = 10;
	/** 各列表在后台的类型名，与下面的按钮和列表一一对应 */
	private static final String[] TYPES = { "allclassification", "recentonline", "mostpopular" };
	/**
	 * BUTTON_IDS and LIST_IDS run parallel to TYPES: index i is tab button i, list i and pager
	 * page i.
	 */
	private static final int[] BUTTON_IDS = { R.id.news_homepage_btn, R.id.news_recentonline_btn,
			R.id.news_mostpopular_btn };
	private static final int[] LIST_IDS = { R.id.allclassification_news_list, R.id.recentonline_news_list,
			R.id.mostpopular_news_list };

	private ViewPager viewPager;
	private Button[] tabButtons = new Button[TYPES.length];
	private NewsList[] newsLists = new NewsList[TYPES.length];
	RegionMTHandler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		build(this, R.layout.healthnews_main, "健康资讯", null, null);
		// Built before the loop and before selectTab(0), because every loadNextPage passes this
		// handler to its runnable.
		handler = new RegionMTHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == RegionMTRunnable.HANDLER_OPTION1) {
					// msg.obj is the finished runnable itself, carrying the target list and the
					// fetched notices, or null when nothing was fetched.
					NewsRunnable runnable = (NewsRunnable) msg.obj;
					runnable.newsList.showPage(runnable.notices);
				}
			}
		};
		for (int i = 0; i < TYPES.length; i++) {
			newsLists[i] = new NewsList(TYPES[i], LIST_IDS[i]);
			tabButtons[i] = (Button) findViewById(BUTTON_IDS[i]);
			// Copied to a final local so each listener captures its own tab index, not the loop
			// variable.
			final int page = i;
			tabButtons[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// viewPager is assigned only after this loop, but it is read only on click. A
					// page change then reaches selectTab through the page listener.
					viewPager.setCurrentItem(page);
				}
			});
		}
		viewPager = (ViewPager) findViewById(R.id.health_newspager);
		viewPager.setAdapter(new NewsPagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Called directly because setting the adapter does not report page 0 as selected. Without
		// this call, the first tab would stay unhighlighted and empty.
		selectTab(0);
	}

	/**
	 * 标出当前按钮，列表第一次显示时加载第一页
	 */
	private void selectTab(int position) {
		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i].setSelected(i == position);
		}
		// page stays 0 until a load succeeds, so returning to a tab whose first load failed tries
		// again.
		if (newsLists[position].page == 0) {
			newsLists[position].loadNextPage();
		}
	}

	/**
	 * 显示资讯内容
	 */
	private void showNotice(Notice notice) {
		// The close button has a null listener, so it only dismisses the dialog.
		DialogView dialog = new DialogView.Builder(this).setTitle(notice.getTitle())
				.setMessage(notice.getDate() + "\n\n" + notice.getContent())
				.setPositiveButton("关闭", null).create();
		dialog.show();
	}

	/**
	 * 一个资讯列表：已加载的资讯、页码，末行为“加载更多”或“已全部加载”
	 */
	class NewsList extends BaseAdapter {
		String type;
		ListView listView;
		List<Notice> notices = new ArrayList<Notice>();
		/** 已加载的页数 */
		int page = 0;
		/**
		 * Becomes true after a page shorter than ROWS. The footer then shows the end row, and
		 * tapping it no longer loads.
		 */
		boolean isLoadAll = false;
		/**
		 * Blocks a second request for the same list while one is running. showPage clears it
		 * whether or not the fetch worked.
		 */
		boolean loading = false;

		NewsList(String type, int listId) {
			this.type = type;
			// Created in code with the id from LIST_IDS, and kept for the activity's life so
			// loaded rows survive the pager removing the page.
			listView = new ListView(HealthNewsActivity.this);
			listView.setId(listId);
			listView.setAdapter(this);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Rows below notices.size() are notices, and the single row after them is the
					// footer.
					if (position < notices.size()) {
						showNotice(notices.get(position));
					} else if (!isLoadAll) {
						loadNextPage();
					}
				}
			});
		}

		void loadNextPage() {
			if (loading) {
				return;
			}
			loading = true;
			// Asks for the page after the last loaded one, e.g. page 3 when two pages are shown.
			// page itself only moves in showPage.
			Thread thread = new Thread(new NewsRunnable(handler, HealthNewsActivity.this, this, page + 1));
			handler.setThread(thread);
			thread.start();
		}

		/**
		 * 追加一页；不足一页说明已全部加载。加载失败（null）时可再点“加载更多”
		 */
		void showPage(List<Notice> pageNotices) {
			loading = false;
			if (pageNotices == null) {
				return;
			}
			// Example: if page 2 returns 7 notices, page becomes 3 and isLoadAll becomes true
			// because 7 < 10. A full page of 10 keeps loading open, and if the next page comes
			// back empty, that ends it without adding rows.
			page++;
			notices.addAll(pageNotices);
			isLoadAll = pageNotices.size() < ROWS;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Always one more than the notices, for the footer row, so an empty list still shows a
			// load row.
			return notices.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < notices.size() ? notices.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two row types keep the ListView from handing a footer view back as convertView for a
			// notice row.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position < notices.size() ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(HealthNewsActivity.this);
			// The footer is inflated fresh each time, so it always reflects the current isLoadAll.
			if (position >= notices.size()) {
				return inflater.inflate(isLoadAll ? R.layout.healthnews_load_end : R.layout.healthnews_load_more,
						null);
			}
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.healthnews_test1, null);
			}
			// Title is cut to 12 characters and summary to 30, each with "..." appended when
			// longer.
			Notice notice = notices.get(position);
			((ImageView) convertView.findViewById(R.id.news_item_img_default))
					.setImageResource(R.drawable.healthnews_listitem_xinwen_default);
			((TextView) convertView.findViewById(R.id.news_item_date)).setText(notice.getDate());
			((TextView) convertView.findViewById(R.id.news_item_title))
					.setText(StringUtil.getSubString(notice.getTitle(), 12));
			((TextView) convertView.findViewById(R.id.news_item_sub_title))
					.setText(StringUtil.getSubString(notice.getSubview(), 30));
			return convertView;
		}
	}

	/**
	 * 三个列表作为三页
	 */
	class NewsPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return newsLists.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ListView itself as the page key, so identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Reuses the list's own ListView instead of building a new page view, so notices
			// already loaded stay in place.
			ListView listView = newsLists[position].listView;
			container.addView(listView);
			return listView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 取一页资讯：8、9 包住请求，其间总发 1（msg.obj 为本对象），notices 为 null 表示没取到；解析失败另发 11
	 */
	static class NewsRunnable extends RegionMTRunnable {
		NewsList newsList;
		int page;
		List<Notice> notices;

		NewsRunnable(Handler handler, Context context, NewsList newsList, int page) {
			super(handler, context);
			this.newsList = newsList;
			this.page = page;
		}

		@Override
		public void run() {
			// NET8 goes out before the request, and NET9 is always sent last from the finally
			// block.
			handler.obtainMessage(HANDLER_NET8).sendToTarget();
			try {
				// Example path: mbsAddress followed by
				// /dhccApi/healthNews/getNewsList/recentonline/2/10 for the second page of the
				// recent list.
				String url = CommonUtil.getInstance().getProperties("mbsAddress")
						+ "/dhccApi/healthNews/getNewsList/" + newsList.type + "/" + page + "/" + ROWS;
				String results = CommonHttpUtil.getInstance().getJsonDataByHttpPost(url);
				// When this check fails, notices is left null and showPage treats the load as
				// failed.
				if (CommonHttpUtil.getInstance().isNetSuccess(results, handler, context)) {
					notices = HealthNewsJsonUtil.noticeListFromJson(results);
				}
			} catch (Exception e) {
				Log.d(getClass().getName(), String.valueOf(e.getLocalizedMessage()));
				// A parse or request exception leaves notices null, so the list can be retried
				// from its footer.
				handler.obtainMessage(HANDLER_NET11).sendToTarget();
			} finally {
				// Sent even after an exception, so the list's loading flag is always cleared.
				handler.obtainMessage(HANDLER_OPTION1, this).sendToTarget();
				handler.obtainMessage(HANDLER_NET9).sendToTarget();
			}
		}
	}
}
