/*
 * Shows one saved news article. onCreate installs a custom title bar, and both the back button and
 * the cancel-collect button return to the collection list through returnUp. Title, source and date
 * are filled with fixed text through Html.fromHtml. The article body is HTML read from a raw
 * resource; it is converted on a worker thread with an image getter that downloads each picture,
 * and the result is then posted back to the UI thread.
 */
package com.fenrivan.regionmt.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.healthNews.HealthNewsUtils;

import java.net.URL;

/**
 *收藏资讯详情
 */

public class NewsCollectionDetailActivity extends Activity {
	private TextView news_title, news_date, news_from, news_content;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.personalcenter_collection_news_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.personalcenter_collection_news_detail_title);
		((TextView) findViewById(R.id.title)).setText("健康资讯");

		TableLayout backBtn = (TableLayout) findViewById(R.id.back);
		CommonUtil.getInstance().returnUp(this, NewsCollectionActivity.class,
				backBtn);
		TableLayout cancelCollectBtn = (TableLayout) findViewById(R.id.cancelCollect);
		// The cancel-collect button is wired exactly like back: it only returns to the list.
		CommonUtil.getInstance().returnUp(this, NewsCollectionActivity.class,
				cancelCollectBtn);


		news_title = (TextView) findViewById(R.id.healthnews_title_text);
		news_from = (TextView) findViewById(R.id.healthnews_from_text);
		news_date = (TextView) findViewById(R.id.healthnews_date_text);
		news_content = (TextView) findViewById(R.id.healthnews_content_text);


		CharSequence titlett = Html.fromHtml("不吃药降血压之限盐篇－丢掉盐罐子，“甩”掉高血压");
		news_title.setText(titlett);
		CharSequence fromtt = Html.fromHtml("健康衢州网");
		news_from.setText(fromtt);
		CharSequence datett = Html.fromHtml("2014-09-01" + "<hr>");
		news_date.setText(datett);
 
		// 加载content: pictures are fetched from the network, so the content is built on a worker
		// thread and shown on the main thread.
		final Html.ImageGetter imgGetter = new Html.ImageGetter() {
			// 从网络地址获取图片
			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable = null;
				try {
					URL url = new URL(source);
					// Any failure opening or decoding the stream returns null for that picture.
					drawable = Drawable.createFromStream(url.openStream(), "");
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				// Bounds start at left 20, top 5 but end at the intrinsic size, so a 300x200 image
				// is drawn 280 wide and 195 tall.
				drawable.setBounds(20, 5, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				return drawable;
			}
		};
		// getDrawable blocks on network I/O, which Android forbids on the main thread, so the HTML
		// conversion runs here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final CharSequence content_tt = Html.fromHtml(HealthNewsUtils.readStream(getResources()
						.openRawResource(R.raw.new_content)), imgGetter, null);
				// Views may only be changed on the UI thread, so the finished text is handed back
				// through runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						news_content.setText(content_tt);
					}
				});
			}
		}).start();

		ExitManageUitl.getInstance().addActivity(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the addActivity call made at the end of onCreate.
		ExitManageUitl.getInstance().remove(this);
	}
	 /**
	  * 当点击返回键时做的操作
	  */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back restarts the news list and finishes this screen; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, NewsCollectionActivity.class);
			// 跳转到收藏资讯列表
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
