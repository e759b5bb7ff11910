package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * 地图选点view
 */
public class u extends h implements View.OnClickListener {
	private Activity b_4;
	private View d;
	/*
	 * title
	 */
	private ImageButton g,  h;
	private TextView j;
	private RelativeLayout i;

	private ViewGroup c_2;

	private com.baidu.navisdk.ui.routeguide.subview.widget.b f;

	private boolean e = false;

	private BNMapObserver k = new x(this);

	// Lets the map observer forward a tap to the private click handler.
	static void access$1600(u view, MotionEvent event) {
		view.a(event);
	}

	public u(final Activity activity, final ViewGroup viewGroup, final b listener) {
		b_4 = activity;
		this.a_3 = listener;
		c_2 = viewGroup;
		// The picker layout is added first and the widget view after it, so the widget is drawn
		// above the layout.
		d = JarUtils.inflate(b_4, R.layout.nsdk_layout_rg_selectpt_view, null);
		c_2.addView(d);

		f = new com.baidu.navisdk.ui.routeguide.subview.widget.b(activity);

		f.a(false);
		f.a(BNMapController.getInstance().getMapController());
		c_2.addView(f.d());

		// Lookups go through the parent group rather than d, so they work only once d has been
		// added to c_2.
		i = (RelativeLayout) c_2.findViewById(R.id.pickpoint_title_layout);
		j = (TextView) c_2.findViewById(R.id.pickpoint_title_tv);
		g = (ImageButton) c_2.findViewById(R.id.btn_pickpoint_back);
		g.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(final View v) {
				f();
			}
		});
		h = (ImageButton) c_2.findViewById(R.id.btn_confirm_pickpoint);
		h.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(final View v) {
				g();
			}
		});

	}

	@Override
	protected void d() {
		super.d();
		// The observer is registered on show and removed only in c(), so map taps keep arriving
		// while the view is hidden until c() runs.
		BNMapController.getInstance().addObserver(k);
		if (d != null) {
			d.setVisibility(View.VISIBLE);
		}
        com.baidu.navisdk.ui.routeguide.a.a.b().b(4);
	}

	@Override
	protected void e() {
		super.e();
		if (d != null) {
            d.setVisibility(View.INVISIBLE);
		}
        com.baidu.navisdk.ui.routeguide.a.a.b().b(3);
	}

	/**
	 * Removes the view once; after this d is null, so d() and e() no longer change its visibility.
	 */
	public void c() {
		if (c_2 != null && d != null) {
			c_2.removeView(d);
			d = null;
		}
		BNMapController.getInstance().deleteObserver(k);
	}

	@Override
	public void onClick(final View v) {
	}

	/**
	 * Returns with no change if any title control is missing; the back button, confirm button and
	 * title bar share the same day or night card background.
	 */
	public void a(final boolean isDay) {

		if (null == g || null == h || null == i || null == j)
			return;
		Drawable buttonBg = null;
		Drawable img = null;
		if (isDay) {
			buttonBg = JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_selector);
		} else {
			buttonBg = JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_night);
		}

		if (isDay) {
			img = JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_ic_map_back);
		} else {
			img = JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_ic_map_back_night);
		}
		g.setBackgroundDrawable(buttonBg);
		g.setImageDrawable(img);

		if (isDay) {
			img = JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_selector);
		} else {
			img = JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_night);
		}
		h.setBackgroundDrawable(img);

		if (isDay) {
			j.setTextColor(0xFF333333);
		} else {
			j.setTextColor(0xFFB2BDC1);
		}
		if (isDay) {
			img = JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_selector);
		} else {
			img = JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_night);
		}
		i.setBackgroundDrawable(img);

	}

	/**
	 * Converts the tap's screen position to a geo point and shows it in the popup; sets e so that
	 * h() will confirm later.
	 */
	private void a(MotionEvent event) {

		LogUtil.e("RouteGuide", "handleSingleClick START");

		final GeoPoint geoPt = BNMapController.getInstance().getGeoPosByScreenPos((int) event.getX(), (int) event.getY());

		// 无法获取点击的poi，是通过点击地图给定的。
		RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel(
				"RoutePlanModel");
		// The point comes from a map tap rather than a chosen POI, so the select node is marked
		// with source 4.
		routePlanModel.getPointSelectNode().setFrom(4);

		String strPopupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_point);
		// Types 1 and 2 pick a via point or an end point; any other value keeps the generic
		// pick-point text.
		if (RGCacheStatus.sPickPointType == 1) {
			strPopupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_via_point);
		} else if (RGCacheStatus.sPickPointType == 2) {
			strPopupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_end_point);
		}

		if (f != null) {
			f.a(geoPt, strPopupText, null, 0, true, null);
		}
		e = true;

	}

     /**
      * Does nothing unless the widget reports b() as true; for types other than 1 or 2 it only
      * calls f.c() and reports no point.
      */
     final void g() {

		LogUtil.e("RouteGuide", "BNPoiSearcherObserver");
		if (f != null && f.b()) {

			f.c();
			GeoPoint geoPt = f.a();

			switch (RGCacheStatus.sPickPointType) {
			case 1:
				com.baidu.navisdk.ui.routeguide.a.b.a().a(geoPt);
				LogUtil.e("RouteGuide", "PICK_VIA_POINT");
				break;
			case 2:
				com.baidu.navisdk.ui.routeguide.a.b.a().b(geoPt);
				LogUtil.e("RouteGuide", "PICK_END_POINT ");
				break;
			default:
				break;
			}
		}
	}


     /**
      * Confirms only after at least one map tap; e is never cleared here, so later calls confirm
      * again.
      */
     final void h() {
		if (e) {
			g();
		}

	}

	 /**
	  * Runs the back transition through the FSM before the widget is dismissed.
	  */
	 public void f() {
        RouteGuideFSM.getInstance().run("[返回]按钮点击");
        com.baidu.navisdk.ui.routeguide.a.c.a().l();
        com.baidu.navisdk.ui.routeguide.a.c.a().m();
		if (f != null && f.b()) {

			f.c();
		}

	}
	
}
