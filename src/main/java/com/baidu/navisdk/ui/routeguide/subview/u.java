/*
 * Shows a map point-picking layout inside a given container, together with the view of a popup
 * widget, and wires a back button and a confirm button. d() registers a map observer that forwards
 * taps to handleSingleClick. A tap becomes a geo point, gets a label chosen by
 * RGCacheStatus.sPickPointType and is placed in the popup. Confirming with g(), or with h() after
 * a tap, reads the point back from the popup and passes it on as a via point for type 1 or an end
 * point for type 2. c() removes the layout and unregisters the observer.
 */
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
	private Activity activity;
	private View pickPointView;
	/*
	 * title
	 */
	private ImageButton backButton,  confirmButton;
	private TextView titleText;
	private RelativeLayout titleLayout;

	private ViewGroup container;

	private com.baidu.navisdk.ui.routeguide.subview.widget.b popup;

	private boolean pointPicked = false;

	/**
	 * One observer instance per view, so the addObserver in d() and the deleteObserver in c() act
	 * on the same object.
	 */
	private BNMapObserver mapObserver = new x(this);

	// Lets the map observer forward a tap to the private click handler.
	static void access$1600(u view, MotionEvent event) {
		view.handleSingleClick(event);
	}

	public u(final Activity activity, final ViewGroup viewGroup, final b listener) {
		this.activity = activity;
		this.a_3 = listener;
		container = viewGroup;
		pickPointView = JarUtils.inflate(this.activity, R.layout.nsdk_layout_rg_selectpt_view, null);
		container.addView(pickPointView);

		popup = new com.baidu.navisdk.ui.routeguide.subview.widget.b(activity);

		popup.a(false);
		popup.a(BNMapController.getInstance().getMapController());
		// Added after pickPointView, so by default ViewGroup child order the popup's view is drawn
		// above the pick-point layout.
		container.addView(popup.d());

		// Lookups go through the parent group rather than pickPointView, so they work only once
		// pickPointView has been added to container.
		titleLayout = (RelativeLayout) container.findViewById(R.id.pickpoint_title_layout);
		titleText = (TextView) container.findViewById(R.id.pickpoint_title_tv);
		backButton = (ImageButton) container.findViewById(R.id.btn_pickpoint_back);
		backButton.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(final View v) {
				// Back runs f(), which hands control back to the route-guide state machine.
				f();
			}
		});
		confirmButton = (ImageButton) container.findViewById(R.id.btn_confirm_pickpoint);
		confirmButton.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(final View v) {
				// The confirm button calls g() directly rather than h(), so it does not need a
				// prior map tap; g() is guarded only by popup.b().
				g();
			}
		});

	}

	@Override
	protected void d() {
		super.d();
		// Each call registers mapObserver again; c() is the only place in this class that removes
		// it.
		BNMapController.getInstance().addObserver(mapObserver);
		if (pickPointView != null) {
			pickPointView.setVisibility(View.VISIBLE);
		}
        com.baidu.navisdk.ui.routeguide.a.a.b().b(4);
	}

	@Override
	protected void e() {
		super.e();
		if (pickPointView != null) {
            pickPointView.setVisibility(View.INVISIBLE);
		}
        com.baidu.navisdk.ui.routeguide.a.a.b().b(3);
	}

	/**
	 * Removes the view once; after this pickPointView is null, so d() and e() no longer change its
	 * visibility.
	 */
	public void c() {
		if (container != null && pickPointView != null) {
			container.removeView(pickPointView);
			pickPointView = null;
		}
		// Unregistering runs even when the layout was already removed, so a second call to c()
		// only repeats the deleteObserver.
		BNMapController.getInstance().deleteObserver(mapObserver);
	}

	/**
	 * Both buttons get their own anonymous listeners in the constructor, so their clicks never
	 * reach this method.
	 */
	@Override
	public void onClick(final View v) {
	}

	/**
	 * Returns early unless all four views were found. Day mode uses the selector card background
	 * and text 0xFF333333, night mode uses the night card background and text 0xFFB2BDC1. Only the
	 * back button also changes its icon.
	 */
	public void a(final boolean isDay) {

		if (null == backButton || null == confirmButton || null == titleLayout || null == titleText)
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
		backButton.setBackgroundDrawable(buttonBg);
		backButton.setImageDrawable(img);

		if (isDay) {
			img = JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_selector);
		} else {
			img = JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_night);
		}
		confirmButton.setBackgroundDrawable(img);

		if (isDay) {
			titleText.setTextColor(0xFF333333);
		} else {
			titleText.setTextColor(0xFFB2BDC1);
		}
		if (isDay) {
			img = JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_selector);
		} else {
			img = JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_night);
		}
		titleLayout.setBackgroundDrawable(img);

	}

	/**
	 * Converts the tap's screen position to a geo point and shows it in the popup; sets pointPicked
	 * so that h() will confirm later.
	 */
	private void handleSingleClick(MotionEvent event) {

		LogUtil.e("RouteGuide", "handleSingleClick START");

		// Touch coordinates are floats cut to whole pixels before conversion, e.g. x=120.7 is
		// looked up as 120.
		final GeoPoint geoPt = BNMapController.getInstance().getGeoPosByScreenPos((int) event.getX(), (int) event.getY());

		// 无法获取点击的poi，是通过点击地图给定的。
		RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel(
				"RoutePlanModel");
		// The node source is set on every tap, before the popup is shown and whatever the pick
		// type.
		routePlanModel.getPointSelectNode().setFrom(4);

		String strPopupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_point);
		// Type 1 picks the via-point label and type 2 the end-point label; any other value keeps
		// the generic pick-point text.
		if (RGCacheStatus.sPickPointType == 1) {
			strPopupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_via_point);
		} else if (RGCacheStatus.sPickPointType == 2) {
			strPopupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_end_point);
		}

		if (popup != null) {
			popup.a(geoPt, strPopupText, null, 0, true, null);
		}
		// Set only after the popup has been given a point, so h() cannot confirm before a tap.
		pointPicked = true;

	}

     /**
      * Does nothing unless the widget reports b() as true; for types other than 1 or 2 it only
      * calls popup.c() and reports no point.
      */
     final void g() {

		LogUtil.e("RouteGuide", "BNPoiSearcherObserver");
		if (popup != null && popup.b()) {

			popup.c();
			// The point passed on is the one read back from the popup, not a point kept from the
			// last tap.
			GeoPoint geoPt = popup.a();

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
      * Confirms only after at least one map tap; pointPicked is never cleared here, so later calls
      * confirm again.
      */
     final void h() {
		if (pointPicked) {
			g();
		}

	}

	 public void f() {
        // The state-machine event and the two a.c calls run unconditionally; popup.c() follows
        // only under the same popup.b() guard that g() uses.
        RouteGuideFSM.getInstance().run("[返回]按钮点击");
        com.baidu.navisdk.ui.routeguide.a.c.a().l();
        com.baidu.navisdk.ui.routeguide.a.c.a().m();
		if (popup != null && popup.b()) {

			popup.c();
		}

	}
	
}
