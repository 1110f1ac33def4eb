/*
 * Keeps action bar tabs and a swipeable pager in step. Each added tab brings one fragment.
 * Selecting a tab moves the pager to the same position. Swiping to a page selects the matching tab
 * and hides the soft keyboard. The constructor registers the adapter as the pager's adapter and
 * page listener, so another instance on the same pager would replace both. Tab and page indexes
 * match because addTab appends to both in the same order.
 */
package ca.jalvanix.firststory.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;

import ca.jalvanix.mapping.view.MapViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener,
		ActionBar.TabListener {

	/**
	 * Fragments in tab order; index i is the page for tab i.
	 */
	private ArrayList fragments;
	private MapViewPager viewPager;
	private ActionBar actionBar;
	private Context context;

	public TabPagerAdapter(Context context, FragmentManager fm,
			ActionBar actionBar, MapViewPager viewPager) {
		super(fm);
		this.context = context;
		this.actionBar = actionBar;
		this.viewPager = viewPager;
		this.viewPager.setAdapter(this);
		this.viewPager.setOnPageChangeListener(this);
		fragments = new ArrayList();
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int index) {
		return (Fragment) fragments.get(index);
	}

	public void addTab(Tab tab, Fragment fragment) {
		tab.setTabListener(this);
		fragments.add(fragment);
		actionBar.addTab(tab);
		// The fragment is added before the tab, and the pager is then told to refresh, so getCount
		// stays equal to the number of tabs.
		notifyDataSetChanged();
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction transaction) {
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction transaction) {
		int position = tab.getPosition();
		// A position of -1 means the tab is not in the action bar, so the pager stays where it is.
		if (position != -1)
			this.viewPager.setCurrentItem(position);
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction transaction) {
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The keyboard is hidden on every page change, using the pager's window token, so input
		// opened on one page does not stay up over another.
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(viewPager.getWindowToken(), 0);
		actionBar.setSelectedNavigationItem(position);
	}

}
