/*
 * Keeps a ViewPager and the action-bar tabs in step. Each addTab call appends a TabInfo and a
 * matching action-bar tab, so a list index always equals its tab's position. Selecting a tab moves
 * the pager through onTabSelected, and settling on a page selects the tab through onPageSelected.
 * Fragments are built on demand from the recorded class and arguments.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the add/edit screens, kept in step with the action-bar tabs. Pages are tagged
 * "android:switcher:<pagerId>:<position>" by FragmentPagerAdapter, which the activities rely on.
 */
public class TabPagerAdapter extends FragmentPagerAdapter implements ActionBar.TabListener,
        ViewPager.OnPageChangeListener {

    private final Context context;
    private final ActionBar actionBar;
    private final ViewPager viewPager;
    /**
     * The order is the tab order: getItem and getPageTitle index this list by pager position, so
     * tabs must only be appended through addTab.
     */
    private final List<TabInfo> tabs = new ArrayList<TabInfo>();

    static final class TabInfo {
        final Class<?> cls;
        final Bundle args;
        final int titleRes;

        TabInfo(Class<?> cls, Bundle args, int titleRes) {
            this.cls = cls;
            this.args = args;
            this.titleRes = titleRes;
        }
    }

    public TabPagerAdapter(AppCompatActivity activity, ActionBar actionBar, ViewPager viewPager) {
        super(activity.getSupportFragmentManager());
        this.context = activity;
        this.actionBar = actionBar;
        this.viewPager = viewPager;
        // The activities never set the adapter; TitlePageIndicator.setViewPager needs it. Page
        // changes reach onPageSelected through the indicator.
        viewPager.setAdapter(this);
    }

    public void addTab(int titleRes, int iconRes, Class<? extends Fragment> cls, Bundle args) {
        tabs.add(new TabInfo(cls, args, titleRes));
        // The adapter is the listener of every tab, so the tab's position is all onTabSelected
        // needs to find the page.
        actionBar.addTab(actionBar.newTab().setText(titleRes).setIcon(iconRes).setTabListener(this));
        // This tells the pager that getCount grew; without it the pager keeps the old page count.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = tabs.get(position);
        // FragmentPagerAdapter calls this only when no fragment with the page's tag exists yet.
        // The class is instantiated by name with the stored Bundle as its arguments, so each page
        // class needs a public no-argument constructor.
        return Fragment.instantiate(context, info.cls.getName(), info.args);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(tabs.get(position).titleRes);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onPageSelected(int position) {
        // The page position is used as the tab index, which is valid because tabs and pages are
        // added together in the same order.
        actionBar.setSelectedNavigationItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
