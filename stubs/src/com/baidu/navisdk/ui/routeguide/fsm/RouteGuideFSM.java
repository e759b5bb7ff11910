// Stand-in for the navigation SDK's RouteGuideFSM: records the events it is run with.
package com.baidu.navisdk.ui.routeguide.fsm;

import java.util.ArrayList;
import java.util.List;

public class RouteGuideFSM {

	private static RouteGuideFSM instance;

	private final List<String> events = new ArrayList<String>();

	public static synchronized RouteGuideFSM getInstance() {
		if (instance == null) {
			instance = new RouteGuideFSM();
		}
		return instance;
	}

	public void run(String event) {
		events.add(event);
	}

	public List<String> getEvents() {
		return events;
	}
}
