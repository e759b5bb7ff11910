package com.fenrivan.regionmt.diagnose;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenrivan.regionmt.R;

/**
 * 智能问诊男性页: hosts ManView, whose taps open the symptom list for the body part.
 */
public class ManFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.diagnose_man_front_fragment, container, false);
		// ManView starts activities from its context, so it gets the activity
		((FrameLayout) view.findViewById(R.id.manFrontView)).addView(new ManView(getActivity()));
		return view;
	}
}
