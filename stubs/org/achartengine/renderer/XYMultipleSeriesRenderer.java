/*
 * Stand-in for AChartEngine's org.achartengine.renderer.XYMultipleSeriesRenderer: the settings of
 * a line or bar chart. An axis bound left unset (NaN) is taken from the data.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {

	private String xTitle = "";
	private String yTitle = "";
	private float axisTitleTextSize = 12;
	private double xAxisMin = Double.NaN;
	private double xAxisMax = Double.NaN;
	private double yAxisMin = Double.NaN;
	private double yAxisMax = Double.NaN;
	private int xLabels = 5;
	private int yLabels = 5;
	private Paint.Align xLabelsAlign = Paint.Align.CENTER;
	private Paint.Align yLabelsAlign = Paint.Align.CENTER;
	private int xLabelsColor = Color.LTGRAY;
	private final Map<Integer, Integer> yLabelsColors = new HashMap<Integer, Integer>();
	private int marginsColor = Color.TRANSPARENT;
	/** Space between bars as a fraction of a bar's width. */
	private double barSpacing = 0;
	/** Texts shown instead of numbers at given x and y values. */
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private final Map<Double, String> yTextLabels = new TreeMap<Double, String>();

	public String getXTitle() {
		return xTitle;
	}

	public void setXTitle(String title) {
		this.xTitle = title;
	}

	public String getYTitle() {
		return yTitle;
	}

	public void setYTitle(String title) {
		this.yTitle = title;
	}

	public float getAxisTitleTextSize() {
		return axisTitleTextSize;
	}

	public void setAxisTitleTextSize(float size) {
		this.axisTitleTextSize = size;
	}

	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMin(double min) {
		this.xAxisMin = min;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setXAxisMax(double max) {
		this.xAxisMax = max;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMin(double min) {
		this.yAxisMin = min;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	public void setYAxisMax(double max) {
		this.yAxisMax = max;
	}

	public int getXLabels() {
		return xLabels;
	}

	/** About how many numeric labels the x axis gets. */
	public void setXLabels(int labels) {
		this.xLabels = labels;
	}

	public int getYLabels() {
		return yLabels;
	}

	public void setYLabels(int labels) {
		this.yLabels = labels;
	}

	public Paint.Align getXLabelsAlign() {
		return xLabelsAlign;
	}

	public void setXLabelsAlign(Paint.Align align) {
		this.xLabelsAlign = align;
	}

	public Paint.Align getYLabelsAlign() {
		return yLabelsAlign;
	}

	public void setYLabelsAlign(Paint.Align align) {
		this.yLabelsAlign = align;
	}

	public int getXLabelsColor() {
		return xLabelsColor;
	}

	public void setXLabelsColor(int color) {
		this.xLabelsColor = color;
	}

	public int getYLabelsColor(int scale) {
		Integer color = yLabelsColors.get(scale);
		return color == null ? Color.LTGRAY : color;
	}

	public void setYLabelsColor(int scale, int color) {
		yLabelsColors.put(scale, color);
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setMarginsColor(int color) {
		this.marginsColor = color;
	}

	public double getBarSpacing() {
		return barSpacing;
	}

	public void setBarSpacing(double spacing) {
		this.barSpacing = spacing;
	}

	public synchronized Map<Double, String> getXTextLabels() {
		return new TreeMap<Double, String>(xTextLabels);
	}

	public synchronized Map<Double, String> getYTextLabels() {
		return new TreeMap<Double, String>(yTextLabels);
	}

	/** Clears the x text labels (the older name of clearXTextLabels). */
	public synchronized void clearTextLabels() {
		xTextLabels.clear();
	}

	public synchronized void clearXTextLabels() {
		xTextLabels.clear();
	}

	public synchronized void clearYTextLabels() {
		yTextLabels.clear();
	}
}
