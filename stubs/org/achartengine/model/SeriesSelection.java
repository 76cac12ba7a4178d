/*
 * Stand-in for AChartEngine's org.achartengine.model.SeriesSelection: which series and which point
 * of it lie under a touch, with that point's value.
 */
package org.achartengine.model;

public class SeriesSelection {

	private final int seriesIndex;
	private final int pointIndex;
	private final double value;

	public SeriesSelection(int seriesIndex, int pointIndex, double value) {
		this.seriesIndex = seriesIndex;
		this.pointIndex = pointIndex;
		this.value = value;
	}

	public int getSeriesIndex() {
		return seriesIndex;
	}

	public int getPointIndex() {
		return pointIndex;
	}

	public double getValue() {
		return value;
	}
}
