package com.fenrivan.regionmt.diagnose;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenrivan.regionmt.R;

/**
 * 智能问诊女性页: hosts WomanView, whose taps open the symptom list for the body part.
 */
public class WomanFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.diagnose_woman_front_fragment, container, false);
		// WomanView starts activities from its context, so it gets the activity
		((FrameLayout) view.findViewById(R.id.womanFrontView)).addView(new WomanView(getActivity()));
		return view;
	}
}
