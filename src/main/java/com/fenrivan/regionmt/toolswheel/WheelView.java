/*
 * Draws a custom picker: currentItem is the row painted at the center in black with the label, and
 * nearby rows are painted in gray above and below. Touches go to a GestureDetector. Drags, and the
 * per-frame steps of a Scroller fling, all pass through doScroll. doScroll shifts scrollingOffset
 * and steps currentItem each time the offset passes half a row. Every change goes through
 * setCurrentItem, which alone notifies listeners, and only when the value actually changes.
 */
package com.fenrivan.regionmt.toolswheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.fenrivan.regionmt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件：上下拖动、快速滑动或点击上下的项来选择，中间一项为当前值
 */
public class WheelView extends View {
	/** 可见的项数 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	private String label = "";
	/**
	 * Row height is twice this value, so text size also sets the view's measured height.
	 */
	private int textSize = 24;
	/** 拖动中的偏移量，向下为正 */
	private int scrollingOffset = 0;
	/**
	 * Scroller position already applied, so computeScroll passes only the difference to doScroll.
	 */
	private int lastScrollY;

	private Paint itemPaint;
	private Paint valuePaint;
	private Drawable centerDrawable;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		centerDrawable = getResources().getDrawable(R.drawable.common_wheel_val);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling where it is.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous y minus the current y, so it is negated to keep
				// downward drags positive.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// Flings from 0 with effectively unbounded limits, and computeScroll turns the
				// moving position into row steps.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// 点击中间以外的项，选中该项
				int delta = Math.round((e.getY() - getHeight() / 2f) / getItemHeight());
				// Example: with a height of 240 and rows of 48, a tap at y 200 gives round(80 /
				// 48) = 2, so the selection moves two rows down. A tap inside the center row gives
				// 0 and does nothing.
				if (delta != 0) {
					setCurrentItem(currentItem + delta);
				}
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// If the new range is shorter than the current index, the selection moves to the last
		// item. An empty adapter leaves the index unchanged, because setCurrentItem returns early.
		if (currentItem >= adapter.getItemsCount()) {
			setCurrentItem(adapter.getItemsCount() - 1);
		}
		// Layout is requested because the width depends on the adapter's maximum length.
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		itemPaint.setTextSize(textSize);
		valuePaint.setTextSize(textSize);
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项；循环滚轮越界时回绕，否则越界的值被忽略
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps into range, e.g. with 12 items, 13 becomes 1 and -1 becomes 11.
			index = ((index % count) + count) % count;
		}
		// Listeners get the old and new index, but only when they differ.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		return textSize * 2;
	}

	/**
	 * 拖动：偏移量过半项高即换到上一项或下一项
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int itemHeight = getItemHeight();
		// Example with rows of 48: dragging 30 down passes 24, so the selection moves up one item
		// and the offset becomes -18, keeping the text under the finger.
		while (scrollingOffset > itemHeight / 2) {
			// At the first item of a non-cyclic wheel, the drag is dropped and the offset resets,
			// so the list cannot be pulled past its start.
			if (!cyclic && currentItem == 0) {
				scrollingOffset = 0;
				break;
			}
			setCurrentItem(currentItem - 1);
			scrollingOffset -= itemHeight;
		}
		while (scrollingOffset < -itemHeight / 2) {
			// The same stop applies at the last item, and also when there is no adapter.
			if (adapter == null || (!cyclic && currentItem == adapter.getItemsCount() - 1)) {
				scrollingOffset = 0;
				break;
			}
			setCurrentItem(currentItem + 1);
			scrollingOffset += itemHeight;
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			// On a non-cyclic wheel, the fling stops once the offset is zero, as it is after
			// doScroll hits either end.
			if (scrollingOffset == 0 && !cyclic) {
				scroller.forceFinished(true);
			}
			invalidate();
		} else if (scrollingOffset != 0) {
			// 停止后对齐到当前项
			scrollingOffset = 0;
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		gestureDetector.onTouchEvent(event);
		// A release with no fling running snaps the rows back onto the current item.
		if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
			scrollingOffset = 0;
			invalidate();
		}
		// Always true, so the view keeps receiving the whole gesture.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 2 : adapter.getMaximumLength();
		// Room for maxLength + 1 digit widths plus the label, so "2024年" fits.
		int width = (int) Math.ceil(valuePaint.measureText("0") * (maxLength + 1) + valuePaint.measureText(label))
				+ getPaddingLeft() + getPaddingRight();
		// Five rows tall, e.g. 5 * 48 = 240 plus padding at the default text size.
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		// The highlight is drawn first, so the center text appears over it.
		centerDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
		centerDrawable.draw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		float x = getWidth() / 2f;
		// Runs from -3 to 3, one row beyond the visible five on each side, so rows sliding in
		// during a drag are already painted.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				if (!cyclic) {
					continue;
				}
				index = ((index % count) + count) % count;
			}
			// The offset moves every row together, and textSize / 3 lowers the baseline to roughly
			// center the text on its row line.
			float baseline = centerY + i * itemHeight + scrollingOffset + textSize / 3f;
			if (i == 0) {
				// Only the center row gets the label and the black paint.
				canvas.drawText(adapter.getItem(index) + label, x, baseline, valuePaint);
			} else {
				canvas.drawText(adapter.getItem(index), x, baseline, itemPaint);
			}
		}
	}
}
