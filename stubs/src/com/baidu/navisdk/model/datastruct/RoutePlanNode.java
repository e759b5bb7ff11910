// Stand-in for the navigation SDK's RoutePlanNode: a route node and where it came from.
package com.baidu.navisdk.model.datastruct;

public class RoutePlanNode {

	private int from;

	public void setFrom(int from) {
		this.from = from;
	}

	public int getFrom() {
		return from;
	}
}
