/*
 * A ListView that turns vertical drags at either end into a growing header or footer, and fires
 * refresh or load-more callbacks on release. onTouchEvent tracks the raw Y between events, divides
 * each move by OFFSET_RATIO and passes the result to setHeaderHeight or setFooterPull. Those
 * methods store the clamped size and pick the labels from the refreshing and loading flags. On
 * release the size is compared with threshold to call startRefresh or startLoadMore, whose flags
 * stay set until stopRefresh or stopLoadMore clears them. A pull gesture ends by sending a cancel
 * to the superclass so the row under the finger is not clicked.
 */
package com.fenrivan.regionmt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivan.regionmt.R;

/**
 * 下拉刷新、上拉加载的列表. The header is row 0 (so data rows start at position 1); pulling it down
 * past PULL_DISTANCE and releasing calls onRefresh. With load enabled, pulling up at the end past
 * the same distance, or tapping the footer, calls onLoadMore. stopRefresh / stopLoadMore end them.
 */
public class PullToRefreshView extends ListView {

	public interface PullToRefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	// dp to pull before a release triggers; the finger moves OFFSET_RATIO times the pull
	private static final int PULL_DISTANCE = 60;
	private static final float OFFSET_RATIO = 1.8f;

	private PullToRefreshListener listener;
	private View headerContent;
	private View headerImage;
	private View headerProgress;
	private TextView headerText;
	private TextView headerTime;
	private LinearLayout footerView;
	private View footerContent;
	private View footerProgress;
	private TextView footerText;

	private int threshold;
	private int headerHeight = 0;
	private int footerPull = 0;
	private float lastY = -1;
	private boolean pulling = false;
	private boolean refreshing = false;
	private boolean loading = false;
	private boolean pullLoadEnable = false;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts the dp distance to pixels: at density 2.0 the threshold is 120 px, and at 1.5
		// it is 90 px.
		threshold = (int) (PULL_DISTANCE * getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);

		LinearLayout headerView = new LinearLayout(context);
		// Bottom gravity keeps the content against the wrapper's lower edge while its height
		// changes.
		headerView.setGravity(Gravity.BOTTOM);
		headerContent = inflater.inflate(R.layout.common_pull_to_refresh_header, null);
		// Height 0 keeps the header invisible until a pull grows it.
		headerView.addView(headerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		headerImage = headerContent.findViewById(R.id.pull_to_refresh_image);
		headerProgress = headerContent.findViewById(R.id.pull_to_refresh_progress);
		headerText = (TextView) headerContent.findViewById(R.id.pull_to_refresh_text);
		headerTime = (TextView) headerContent.findViewById(R.id.pull_to_refresh_updated_at);
		// The header is not selectable, and as row 0 it shifts every data position by one.
		addHeaderView(headerView, null, false);

		footerView = new LinearLayout(context);
		footerContent = inflater.inflate(R.layout.common_pull_to_refresh_footer, null);
		footerView.addView(footerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		footerProgress = footerContent.findViewById(R.id.pull_to_load_progress);
		footerText = (TextView) footerContent.findViewById(R.id.pull_to_load_text);
		// The footer row stays in the list but shows nothing until setPullLoadEnable(true).
		footerContent.setVisibility(View.GONE);
		addFooterView(footerView, null, false);
	}

	/**
	 * The listener may stay null; startRefresh and startLoadMore check for it before calling.
	 */
	public void setXListViewListener(PullToRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * Enabling shows the footer and makes a tap on it start a load; disabling removes both.
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			footerContent.setVisibility(View.VISIBLE);
			footerContent.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			footerContent.setVisibility(View.GONE);
			footerContent.setOnClickListener(null);
		}
	}

	public void setRefreshTime(String time) {
		// The time string is appended to the localized prefix.
		headerTime.setText(getContext().getString(R.string.pull_to_refresh_last_time) + time);
	}

	public void stopRefresh() {
		// Does nothing when no refresh is running; otherwise it collapses the header and, with
		// refreshing cleared, the pull label and arrow image come back.
		if (refreshing) {
			refreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		// Clearing loading before setFooterPull(0) lets the footer label return to its pull text.
		if (loading) {
			loading = false;
			setFooterPull(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen Y is used so deltas are not skewed by the list scrolling under the
			// finger.
			lastY = ev.getRawY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// -1 means no down was seen since the last release, so the first move gives a delta of
			// 0 instead of a jump.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Handled while the header row is visible and either already open or being dragged
			// down. For example, a header at 30 px with the finger moving up 18 px gives
			// int(-18/1.8) = -10, leaving 20. Returning true keeps the list from scrolling.
			if (getFirstVisiblePosition() == 0 && (headerHeight > 0 || deltaY > 0)) {
				pulling = true;
				setHeaderHeight(headerHeight + (int) (deltaY / OFFSET_RATIO));
				return true;
			} else if (pullLoadEnable && getLastVisiblePosition() == getCount() - 1 && (footerPull > 0 || deltaY < 0)) {
				pulling = true;
				setFooterPull(footerPull - (int) (deltaY / OFFSET_RATIO));
				return true;
			}
			break;
		// Covers release, cancel and any other action.
		default:
			lastY = -1;
			// While a refresh runs, the header is left at whatever height it has.
			if (!refreshing && headerHeight > 0) {
				// With a threshold of 120, a release at 130 snaps the header to 120 and refreshes,
				// while a release at 100 collapses it.
				if (headerHeight >= threshold) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (footerPull > 0) {
				if (footerPull >= threshold) {
					startLoadMore();
				}
				// The padding goes back to 0 even when a load started; the loading label stays
				// because loading is set.
				setFooterPull(0);
			}
			if (pulling) {
				// the gesture was a pull, not a tap on the row under the finger
				pulling = false;
				// A copy is changed to a cancel so the caller's event is left untouched; the copy
				// is recycled after use.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				// The release itself is not passed on, so no click fires.
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		refreshing = true;
		// Snaps the header to exactly the threshold and shows the progress indicator.
		setHeaderHeight(threshold);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Stops a second load when a footer tap and a pull both arrive before stopLoadMore.
		if (loading) {
			return;
		}
		loading = true;
		// Re-applies the current pull only to switch the footer to its loading state.
		setFooterPull(footerPull);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		// Negative sizes clamp to 0; there is no upper limit.
		headerHeight = height < 0 ? 0 : height;
		// The content's own layout height is changed, which is why requestLayout must follow.
		headerContent.getLayoutParams().height = headerHeight;
		headerContent.requestLayout();
		headerImage.setVisibility(refreshing ? View.GONE : View.VISIBLE);
		headerProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		if (refreshing) {
			headerText.setText(R.string.pull_to_refresh_refreshing_label);
		} else if (headerHeight >= threshold) {
			headerText.setText(R.string.pull_to_refresh_release_label);
		} else {
			headerText.setText(R.string.pull_to_refresh_pull_label);
		}
	}

	private void setFooterPull(int pull) {
		footerPull = pull < 0 ? 0 : pull;
		// The footer grows by bottom padding on its wrapper, not by a height change.
		footerView.setPadding(0, 0, 0, footerPull);
		footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		if (loading) {
			footerText.setText(R.string.pull_to_refresh_footer_refreshing_label);
		} else if (footerPull >= threshold) {
			footerText.setText(R.string.pull_to_refresh_footer_release_label);
		} else {
			footerText.setText(R.string.pull_to_refresh_footer_pull_label);
		}
	}
}
