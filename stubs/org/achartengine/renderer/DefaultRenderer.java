/*
 * Stand-in for AChartEngine's org.achartengine.renderer.DefaultRenderer: the settings of a whole
 * chart (title, labels, legend, axes, grid, background) and its series renderers, in the order
 * added; series renderer i draws series i (or pie slice i).
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();

	private String chartTitle = "";
	private float chartTitleTextSize = 15;
	private float startAngle = 0;
	private boolean displayValues;
	private boolean showLegend = true;
	private float legendTextSize = 12;
	private float labelsTextSize = 10;
	private int labelsColor = Color.LTGRAY;
	private boolean showAxes = true;
	private int axesColor = Color.LTGRAY;
	private boolean showGrid;
	private int gridColor = Color.argb(75, 200, 200, 200);
	private boolean applyBackgroundColor;
	private int backgroundColor = Color.BLACK;
	/** Kept as given; the stand-in view neither pans nor zooms. */
	private boolean panEnabled = true;
	private boolean clickEnabled;

	public synchronized void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public synchronized SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public synchronized void removeAllRenderers() {
		renderers.clear();
	}

	public synchronized int getSeriesRendererCount() {
		return renderers.size();
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void setChartTitle(String title) {
		this.chartTitle = title;
	}

	public float getChartTitleTextSize() {
		return chartTitleTextSize;
	}

	public void setChartTitleTextSize(float size) {
		this.chartTitleTextSize = size;
	}

	public float getStartAngle() {
		return startAngle;
	}

	/** Angle in degrees, clockwise from 3 o'clock, where the first pie slice begins. */
	public void setStartAngle(float angle) {
		this.startAngle = angle;
	}

	public boolean isDisplayValues() {
		return displayValues;
	}

	public void setDisplayValues(boolean display) {
		this.displayValues = display;
	}

	public boolean isShowLegend() {
		return showLegend;
	}

	public void setShowLegend(boolean show) {
		this.showLegend = show;
	}

	public float getLegendTextSize() {
		return legendTextSize;
	}

	public void setLegendTextSize(float size) {
		this.legendTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLabelsTextSize(float size) {
		this.labelsTextSize = size;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setLabelsColor(int color) {
		this.labelsColor = color;
	}

	public boolean isShowAxes() {
		return showAxes;
	}

	public void setShowAxes(boolean show) {
		this.showAxes = show;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setAxesColor(int color) {
		this.axesColor = color;
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	public void setShowGrid(boolean show) {
		this.showGrid = show;
	}

	public int getGridColor() {
		return gridColor;
	}

	public void setGridColor(int color) {
		this.gridColor = color;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		this.applyBackgroundColor = apply;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	public void setPanEnabled(boolean enabled) {
		this.panEnabled = enabled;
	}

	public void setClickEnabled(boolean enabled) {
		this.clickEnabled = enabled;
	}
}
