/*
 * Splits the view height into 26 equal letter slots, used both for drawing and for touches. A
 * touch maps to a slot, a header-wrapping adapter is unwrapped, and the inner SectionIndexer is
 * asked for a row. Until setListView is called, touches are consumed and do nothing.
 */
package com.fenrivan.regionmt.drug;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A–Z 侧边索引: draws the letters top to bottom; touching one scrolls the list to the first row
 * its SectionIndexer adapter gives for that letter (nothing happens when no row has it).
 */
public class SideBar extends View {
	private static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private ListView list;
	private Paint paint = new Paint();

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(0x42, 0x42, 0x42));
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView list) {
		this.list = list;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The slot comes from the touch height. For example, a height of 520 and y of 45 give 45 *
		// 26 / 520 = 2.25, truncated to 2, the letter C. Drags past either edge are clamped just
		// below.
		int i = (int) (event.getY() * LETTERS.length / getHeight());
		if (i < 0) {
			i = 0;
		} else if (i >= LETTERS.length) {
			i = LETTERS.length - 1;
		}
		if (list == null) {
			return true;
		}
		ListAdapter adapter = list.getAdapter();
		int headers = 0;
		if (adapter instanceof HeaderViewListAdapter) {
			headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof SectionIndexer) {
			// The char is widened to its character code, so the indexer is asked for section 67
			// for C, not section 2.
			int position = ((SectionIndexer) adapter).getPositionForSection(LETTERS[i]);
			if (position != -1) {
				// The indexer's position counts rows of the wrapped adapter, so the header count
				// is added to reach the same row in the ListView.
				list.setSelection(position + headers);
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = (float) getHeight() / LETTERS.length;
		paint.setTextSize(itemHeight * 0.8f);
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, itemHeight * (i + 1) - itemHeight * 0.2f, paint);
		}
	}
}
