/*
 * Supplies a view pager with fragments held in an in-memory list, in the order they were added:
 * the page count is the list size and each position returns the fragment stored there.
 */
package com.altarix.mobile.kdjz.mainui;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.altarix.mobile.kdjz.BaseClass.BaseFragment;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<BaseFragment> views = new ArrayList<BaseFragment>();

	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void addView(BaseFragment view) {
		views.add(view);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public BaseFragment getItem(int position) {
		// Positions map straight to addView order, so position 0 is the first fragment added; an
		// index outside 0..size-1 makes ArrayList.get throw IndexOutOfBoundsException.
		return views.get(position);
	}

}
