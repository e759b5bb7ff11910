// Stand-in for RChart's Android ChartPanel: draws the chart's series as a plain line chart.
package com.java4less.rchart.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.java4less.rchart.Chart;

public class ChartPanel extends View {

	private static final int[] COLORS = { 0xFF1E88E5, 0xFFE53935, 0xFF43A047, 0xFFFB8C00 };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private Chart chart;
	private float lastX;

	public ChartPanel(Context context) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
		setBackgroundColor(Color.WHITE);
	}

	public void setChart(Chart chart) {
		this.chart = chart;
		scrollTo(0, 0);
		invalidate();
	}

	/** The width the chart is drawn at: its virtual width when it scrolls and that is wider than the view. */
	private int contentWidth() {
		if (chart != null && chart.withScroll && chart.virtualWidth > getWidth()) {
			return chart.virtualWidth;
		}
		return getWidth();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int max = contentWidth() - getWidth();
		if (max <= 0) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int x = (int) (getScrollX() + lastX - event.getX());
			scrollTo(Math.max(0, Math.min(max, x)), 0);
		}
		lastX = event.getX();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (chart == null) {
			return;
		}
		float textSize = 12 * density;
		paint.setTextSize(textSize);
		float left = 48 * density;
		float top = 32 * density;
		float right = contentWidth() - 16 * density;
		float bottom = getHeight() - 32 * density;
		if (right <= left || bottom <= top) {
			return;
		}

		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		int count = chart.getLabels().length;
		for (double[] data : chart.getSerieData()) {
			for (double v : data) {
				min = Math.min(min, v);
				max = Math.max(max, v);
			}
			count = Math.max(count, data.length);
		}
		if (count == 0) {
			return;
		}
		if (max == min) {
			max += 1;
			min -= 1;
		}
		float step = count > 1 ? (right - left) / (count - 1) : 0;

		// 坐标轴与纵轴刻度
		paint.setColor(Color.DKGRAY);
		paint.setStrokeWidth(density);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(format(max), left - 4 * density, top + textSize / 2, paint);
		canvas.drawText(format(min), left - 4 * density, bottom, paint);

		// 横轴文字：每隔 every 个点画一个，使相邻文字不重叠
		paint.setTextAlign(Paint.Align.CENTER);
		String[] labels = chart.getLabels();
		float widest = 0;
		for (String label : labels) {
			widest = Math.max(widest, paint.measureText(label));
		}
		int every = step > 0 ? (int) Math.ceil((widest + 8 * density) / step) : 1;
		for (int i = 0; i < labels.length; i += every) {
			canvas.drawText(labels[i], left + i * step, bottom + textSize + 4 * density, paint);
		}

		// 曲线及图例
		for (int s = 0; s < chart.getSerieData().size(); s++) {
			double[] data = chart.getSerieData().get(s);
			paint.setColor(COLORS[s % COLORS.length]);
			paint.setStrokeWidth(2 * density);
			for (int i = 0; i < data.length; i++) {
				float x = left + i * step;
				float y = (float) (bottom - (data[i] - min) / (max - min) * (bottom - top));
				if (i > 0) {
					float px = left + (i - 1) * step;
					float py = (float) (bottom - (data[i - 1] - min) / (max - min) * (bottom - top));
					canvas.drawLine(px, py, x, y, paint);
				}
				canvas.drawCircle(x, y, 3 * density, paint);
			}
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(chart.getSerieNames().get(s), left + s * 120 * density, top - 8 * density, paint);
		}
	}

	private static String format(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
	}
}
