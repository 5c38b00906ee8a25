/*
 * Stand-in for android.support.wearable.view.FragmentGridPagerAdapter of the Wearable Support Library, which no
 * registry serves. A GridPagerAdapter whose pages are Fragments: a page is made by adding getFragment(row, column)
 * to the pager (the container, by its id) and removed by removing the fragment; the transactions of one update run
 * at its end.
 */
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentGridPagerAdapter extends GridPagerAdapter {
	private final FragmentManager fragmentManager;
	private FragmentTransaction transaction;

	public FragmentGridPagerAdapter(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public abstract Fragment getFragment(int row, int column);

	@Override
	public Object instantiateItem(ViewGroup container, int row, int column) {
		Fragment fragment = getFragment(row, column);
		transaction().add(container.getId(), fragment, "android:switcher:" + container.getId() + ":" + row + ":" + column);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int row, int column, Object object) {
		transaction().remove((Fragment) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			if (!fragmentManager.isDestroyed()) {
				transaction.commitAllowingStateLoss();
				fragmentManager.executePendingTransactions();
			}
			transaction = null;
		}
	}

	private FragmentTransaction transaction() {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		return transaction;
	}
}
