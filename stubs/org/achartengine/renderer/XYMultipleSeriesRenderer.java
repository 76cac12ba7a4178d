/*
 * Stand-in for AChartEngine's org.achartengine.renderer.XYMultipleSeriesRenderer: the settings of
 * a line or bar chart. An axis bound left unset (NaN) is taken from the data. The axes are
 * labelled with numbers only: the app sets no text labels, it only clears them.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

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
	private int yLabelsColor = Color.LTGRAY;
	private int marginsColor = Color.TRANSPARENT;
	/** Space between bars as a fraction of a bar's width. */
	private double barSpacing = 0;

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

	public int getYLabelsColor() {
		return yLabelsColor;
	}

	/** The charts have one y scale (0), which every scale's colour sets. */
	public void setYLabelsColor(int scale, int color) {
		this.yLabelsColor = color;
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

	// The three clear* calls find nothing to clear: no text label is ever set (see the top of this file).
	public void clearTextLabels() {
	}

	public void clearXTextLabels() {
	}

	public void clearYTextLabels() {
	}
}
