// Stand-in for RChart's Chart: the series and axis labels a ChartLoader built, and the display settings.
package com.java4less.rchart;

import java.util.ArrayList;
import java.util.List;

public class Chart {

	public int virtualWidth;
	public boolean withScroll;
	public boolean repaintAlways;
	public boolean activateSelection;

	String[] labels = new String[0];
	final List<String> serieNames = new ArrayList<String>();
	final List<double[]> serieData = new ArrayList<double[]>();

	private int width;
	private int height;

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String[] getLabels() {
		return labels;
	}

	public List<String> getSerieNames() {
		return serieNames;
	}

	public List<double[]> getSerieData() {
		return serieData;
	}
}
