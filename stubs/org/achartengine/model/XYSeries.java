/*
 * Stand-in for AChartEngine's org.achartengine.model.XYSeries: the (x, y) points of one line or
 * bar series in the order added, with text annotations placed at chart coordinates. The charts
 * have a single y scale, so the scale number a series is made with changes nothing.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {

	private final String title;
	private final List<double[]> points = new ArrayList<double[]>();
	private final List<String> annotations = new ArrayList<String>();
	private final List<double[]> annotationPoints = new ArrayList<double[]>();

	public XYSeries(String title) {
		this.title = title;
	}

	public XYSeries(String title, int scaleNumber) {
		this(title);
	}

	public String getTitle() {
		return title;
	}

	public synchronized void add(double x, double y) {
		points.add(new double[] { x, y });
	}

	public synchronized int getItemCount() {
		return points.size();
	}

	public synchronized double getX(int index) {
		return points.get(index)[0];
	}

	public synchronized double getY(int index) {
		return points.get(index)[1];
	}

	public synchronized void addAnnotation(String text, double x, double y) {
		annotations.add(text);
		annotationPoints.add(new double[] { x, y });
	}

	public synchronized int getAnnotationCount() {
		return annotations.size();
	}

	public synchronized String getAnnotationAt(int index) {
		return annotations.get(index);
	}

	public synchronized double getAnnotationX(int index) {
		return annotationPoints.get(index)[0];
	}

	public synchronized double getAnnotationY(int index) {
		return annotationPoints.get(index)[1];
	}
}
