// Stand-in for the navigation SDK's map popup widget (subview.widget.b): shows a text at a geo point over the map.
package com.baidu.navisdk.ui.routeguide.subview.widget;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapController;

public class b {

	private final FrameLayout layer;
	private final TextView popup;
	private MapController mapController;
	private GeoPoint geoPoint;

	public b(Activity activity) {
		layer = new FrameLayout(activity);
		layer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		popup = new TextView(activity);
		int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
		popup.setPadding(pad, pad, pad, pad);
		popup.setBackgroundColor(0xFFFFFFE0);
		popup.setTextColor(0xFF333333);
		popup.setVisibility(View.GONE);
		layer.addView(popup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Shows or hides the popup. */
	public void a(boolean show) {
		popup.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** The map the popup converts its geo point with. */
	public void a(MapController mapController) {
		this.mapController = mapController;
	}

	/** The view holding the popup, to be added over the map. */
	public View d() {
		return layer;
	}

	/** Puts the text (and the sub text, icon and click listener when given) at the geo point. */
	public void a(GeoPoint geoPoint, String text, String subText, int iconId, boolean show,
			View.OnClickListener listener) {
		this.geoPoint = geoPoint;
		popup.setText(subText != null ? text + "\n" + subText : text);
		popup.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
		popup.setOnClickListener(listener);
		if (mapController != null) {
			Point p = mapController.getScreenPosByGeoPos(geoPoint);
			popup.setX(p.x);
			popup.setY(p.y);
		}
		a(show);
	}

	/** Whether the popup is showing. */
	public boolean b() {
		return popup.getVisibility() == View.VISIBLE;
	}

	/** Hides the popup; its geo point is kept. */
	public void c() {
		a(false);
	}

	/** The geo point last shown. */
	public GeoPoint a() {
		return geoPoint;
	}
}
