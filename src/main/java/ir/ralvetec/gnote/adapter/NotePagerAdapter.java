/*
 * Serves a fixed three-page pager whose fragments are created once along with the adapter and then
 * handed back by position. ProfileFragmentExtra is at 0, ProfileFragment at 1 and
 * ProfileFragmentHelper at 2.
 */
package ir.ralvetec.gnote.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ir.ralvetec.gnote.fragment2.ProfileFragment;
import ir.ralvetec.gnote.fragment2.ProfileFragmentExtra;
import ir.ralvetec.gnote.fragment2.ProfileFragmentHelper;

public class NotePagerAdapter extends FragmentPagerAdapter {

    private ProfileFragmentHelper thirdPage = new ProfileFragmentHelper();
    private ProfileFragment secondPage = new ProfileFragment();
    private ProfileFragmentExtra firstPage = new ProfileFragmentExtra();

    public NotePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int pos) {
        Fragment fragment;
        switch (pos) {
            case 0:
                fragment = firstPage;
                break;
            case 1:
                fragment = secondPage;
                break;
            case 2:
                fragment = thirdPage;
                break;

            // Only reached for a position outside 0 to 2, which a getCount of 3 keeps the pager
            // from asking for; it returns an empty Fragment instead of null.
            default:
                fragment = new Fragment();
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
