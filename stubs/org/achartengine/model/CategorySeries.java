/*
 * Stand-in for AChartEngine's org.achartengine.model.CategorySeries: the named values of a pie
 * chart, one per category, in the order they were added.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {

	private final List<String> categories = new ArrayList<String>();
	private final List<Double> values = new ArrayList<Double>();

	/** The title is not drawn: the pie shows the renderer's chart title. */
	public CategorySeries(String title) {
	}

	public synchronized void add(String category, double value) {
		categories.add(category);
		values.add(value);
	}

	public synchronized void clear() {
		categories.clear();
		values.clear();
	}

	public synchronized int getItemCount() {
		return values.size();
	}

	public synchronized String getCategory(int index) {
		return categories.get(index);
	}

	public synchronized double getValue(int index) {
		return values.get(index);
	}
}
