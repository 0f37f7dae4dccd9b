/*
 * Hosts a three-page ViewPager paired with a bottom navigation bar and keeps the two in step.
 * onCreateView only finds the views. Each onStart injects the helper and data store, sets a new
 * pager adapter and both listeners, jumps to page 2, and applies the app font to the bar. Tapping
 * a bar item moves the pager, and a page change selects the matching bar item, using the mapping 0
 * to search, 1 to category and 2 to newest.
 */
package ir.ralvetec.gnote.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import ir.ralvetec.gnote.R;
import ir.ralvetec.gnote.adapter.NotePagerAdapter;
import ir.ralvetec.gnote.calendar.UiHelper;
import ir.ralvetec.gnote.database.AppDatabaseHelper;
import ir.ralvetec.gnote.di.GnoteApplication;

import javax.inject.Inject;

/**
 * Extends Fragment directly rather than BaseFragment, so it performs its own injection in onStart
 * through the inject(MainPagerFragment) overload.
 */
public class MainPagerFragment extends Fragment {
    @Inject
    UiHelper helper;
    @Inject
    AppDatabaseHelper dataStore;
    private ViewPager viewPager;
    private BottomNavigationView bottomNav;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_pager, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        bottomNav = (BottomNavigationView) view.findViewById(R.id.bottom_nav);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        ((GnoteApplication) getActivity().getApplication()).getComponent().inject(this);

        // setLayoutDirection exists only from API 17; below that level the pager keeps its default
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            viewPager.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        // Set on every start, not only the first, so the adapter is replaced each time the
        // fragment starts again.
        viewPager.setAdapter(createPagerAdapter());
        // This listener is set rather than added, so a later start replaces it instead of stacking
        // a second one; the page listener needs the explicit clear below.
        bottomNav.setOnNavigationItemSelectedListener(createNavListener());
        // the listener of an earlier start goes, so only one listener is kept
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(createPageListener());

        // Comes after the page listener is added, so the jump to page 2 also selects the newest
        // item in the bar.
        viewPager.setCurrentItem(2);

        // Uses helper, so it must stay after inject().
        helper.setNavigationFont(bottomNav, helper.getAppFont());
    }

    private NotePagerAdapter createPagerAdapter() {
        return new NotePagerAdapter(getChildFragmentManager());
    }

    private BottomNavigationView.OnNavigationItemSelectedListener createNavListener() {
        return new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // For example, tapping the search item calls setCurrentItem(0, true), which
                // scrolls smoothly to the first page.
                switch (item.getItemId()) {
                    case R.id.category:
                        viewPager.setCurrentItem(1, true);
                        return true;
                    case R.id.newest:
                        viewPager.setCurrentItem(2, true);
                        return true;
                    case R.id.search:
                        viewPager.setCurrentItem(0, true);
                        return true;
                }
                // Returning false for any other id leaves that item unselected in the bar.
                return false;
            }
        };
    }

    private ViewPager.OnPageChangeListener createPageListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages outside 0 to 2 change nothing; this mapping must mirror the one in
                // createNavListener.
                switch (position) {
                    case 0:
                        bottomNav.setSelectedItemId(R.id.search);
                        break;
                    case 1:
                        bottomNav.setSelectedItemId(R.id.category);
                        break;
                    case 2:
                        bottomNav.setSelectedItemId(R.id.newest);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }
}
