/*
 * Stand-in for AChartEngine's org.achartengine.chart.BarChart, kept for its Type: how the bars of
 * several series share one x value. DEFAULT puts them side by side.
 */
package org.achartengine.chart;

public class BarChart {

	public enum Type {
		DEFAULT
	}

	private BarChart() {
	}
}
