// Stand-in for the navigation SDK's R: its resources are the app's, so each field is the app's number.
package com.baidu.navisdk;

public final class R {

	public static final class layout {
		public static final int nsdk_layout_rg_selectpt_view = com.fenrivan.regionmt.R.layout.nsdk_layout_rg_selectpt_view;
	}

	public static final class id {
		public static final int pickpoint_title_layout = com.fenrivan.regionmt.R.id.pickpoint_title_layout;
		public static final int pickpoint_title_tv = com.fenrivan.regionmt.R.id.pickpoint_title_tv;
		public static final int btn_pickpoint_back = com.fenrivan.regionmt.R.id.btn_pickpoint_back;
		public static final int btn_confirm_pickpoint = com.fenrivan.regionmt.R.id.btn_confirm_pickpoint;
	}

	public static final class drawable {
		public static final int nsdk_drawable_common_bg_prj_card_selector = com.fenrivan.regionmt.R.drawable.nsdk_drawable_common_bg_prj_card_selector;
		public static final int nsdk_drawable_common_bg_prj_card_night = com.fenrivan.regionmt.R.drawable.nsdk_drawable_common_bg_prj_card_night;
		public static final int nsdk_drawable_common_ic_map_back = com.fenrivan.regionmt.R.drawable.nsdk_drawable_common_ic_map_back;
		public static final int nsdk_drawable_common_ic_map_back_night = com.fenrivan.regionmt.R.drawable.nsdk_drawable_common_ic_map_back_night;
	}

	public static final class string {
		public static final int nsdk_string_rg_pick_point = com.fenrivan.regionmt.R.string.nsdk_string_rg_pick_point;
		public static final int nsdk_string_rg_pick_via_point = com.fenrivan.regionmt.R.string.nsdk_string_rg_pick_via_point;
		public static final int nsdk_string_rg_pick_end_point = com.fenrivan.regionmt.R.string.nsdk_string_rg_pick_end_point;
	}
}
