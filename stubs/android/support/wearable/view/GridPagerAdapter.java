/*
 * Stand-in for android.support.wearable.view.GridPagerAdapter of the Wearable Support Library, which no registry
 * serves. Gives a GridViewPager its pages: rows, each with its own number of columns, made and removed on demand.
 */
package android.support.wearable.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class GridPagerAdapter {
	private final DataSetObservable observable = new DataSetObservable();

	public abstract int getRowCount();

	public abstract int getColumnCount(int row);

	public abstract Object instantiateItem(ViewGroup container, int row, int column);

	public abstract void destroyItem(ViewGroup container, int row, int column, Object object);

	public abstract boolean isViewFromObject(View view, Object object);

	/** The column shown when the pager moves to another row; by default its first. */
	public int getCurrentColumnForRow(int row, int currentColumn) {
		return 0;
	}

	public void startUpdate(ViewGroup container) {
	}

	public void finishUpdate(ViewGroup container) {
	}

	public void notifyDataSetChanged() {
		observable.notifyChanged();
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
