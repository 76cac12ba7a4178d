package com.ralneza.gps.report.util;

import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 折线图模板：系列渲染器与数据系列的公共构建
 */
public class ChartTemplate {

	/**
	 * Adds one XYSeriesRenderer per colour to the renderer. Style i goes with colour i; styles
	 * beyond the colours are ignored and a colour without a style keeps the default point.
	 */
	public static void setRenderer(XYMultipleSeriesRenderer renderer, int[] colors, PointStyle[] styles) {
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
			seriesRenderer.setColor(colors[i]);
			if (i < styles.length) {
				seriesRenderer.setPointStyle(styles[i]);
			}
			renderer.addSeriesRenderer(seriesRenderer);
		}
	}

	/**
	 * Adds one XYSeries per title, on the given y scale. Series i takes the points
	 * (xValues[i][k], yValues[i][k]); a title with no value arrays gets an empty series, so
	 * getSeriesAt(i) works for every title.
	 */
	public static void addXYSeries(XYMultipleSeriesDataset dataset, String[] titles, List<double[]> xValues,
			List<double[]> yValues, int scale) {
		for (int i = 0; i < titles.length; i++) {
			XYSeries series = new XYSeries(titles[i], scale);
			if (i < xValues.size() && i < yValues.size()) {
				double[] xV = xValues.get(i);
				double[] yV = yValues.get(i);
				for (int k = 0; k < xV.length && k < yV.length; k++) {
					series.add(xV[k], yV[k]);
				}
			}
			dataset.addSeries(series);
		}
	}
}
