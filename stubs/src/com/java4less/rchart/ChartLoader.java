// Stand-in for RChart's ChartLoader: keeps a chart settings file and parameters and builds a Chart from them.
package com.java4less.rchart;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings file holds NAME=VALUE lines (lines starting with # are comments). A value may name a
 * parameter as [NAME], which build() replaces with that parameter's value; a setting the file does
 * not give is taken from the parameter of the same name. The chart reads XAXIS_LABELS (labels
 * separated by "|"), SERIE_n (the n-th series' name) and SERIE_DATA_n (its values separated by "|").
 */
public class ChartLoader {

	private final Map<String, String> settings = new LinkedHashMap<String, String>();
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void clearParams() {
		params.clear();
	}

	public void setParameter(String name, String value) {
		params.put(name, value);
	}

	/** Reads the settings; a null stream leaves them as they are. */
	public void loadFromFile(InputStream in, boolean close) {
		if (in == null) {
			return;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				int eq = line.indexOf('=');
				if (line.length() == 0 || line.startsWith("#") || eq < 0) {
					continue;
				}
				settings.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
			if (close) {
				reader.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Builds the chart from the settings and parameters; the stand-in has no use for the two flags. */
	public Chart build(boolean flag1, boolean flag2) {
		Map<String, String> values = new LinkedHashMap<String, String>(params);
		for (Map.Entry<String, String> setting : settings.entrySet()) {
			String value = setting.getValue();
			for (Map.Entry<String, String> param : params.entrySet()) {
				value = value.replace("[" + param.getKey() + "]", param.getValue());
			}
			values.put(setting.getKey(), value);
		}
		Chart chart = new Chart();
		String labels = values.get("XAXIS_LABELS");
		if (labels != null) {
			chart.labels = split(labels);
		}
		for (int n = 1; values.containsKey("SERIE_DATA_" + n); n++) {
			String[] parts = split(values.get("SERIE_DATA_" + n));
			double[] data = new double[parts.length];
			for (int i = 0; i < parts.length; i++) {
				data[i] = Double.parseDouble(parts[i].trim());
			}
			String name = values.get("SERIE_" + n);
			chart.serieNames.add(name != null ? name : "");
			chart.serieData.add(data);
		}
		return chart;
	}

	private static String[] split(String value) {
		return value.length() == 0 ? new String[0] : value.split("\\|");
	}
}
