/*
 * Checks the first screen of MainActivity after a full setup and an idle main looper. The toolbar
 * icons exist, and the drawer holds eight entries whose last title matches the string array. The
 * pager has three pages with index 2 current, and the bottom navigation is on its newest item.
 */
package ir.ralvetec.gnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import ir.ralvetec.gnote.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends GnoteTestBase {

    @Test
    public void startShowsToolbarDrawerAndNewestPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work that setup posted to the main looper before anything is read.
        shadowOf(Looper.getMainLooper()).idle();

        for (int id : new int[]{R.id.ic_menu, R.id.ic_backup, R.id.ic_add, R.id.ic_tags, R.id.ic_account}) {
            assertNotNull(activity.findViewById(id));
        }
        ListView drawer = activity.findViewById(R.id.list_view_drawer);
        assertEquals(8, drawer.getAdapter().getCount());
        String[] titles = activity.getResources().getStringArray(R.array.drawer_titles);
        // Index 7 is the eighth and last entry; the row is inflated straight from the adapter, so
        // it is checked even if the drawer list was never laid out.
        TextView seventh = drawer.getAdapter().getView(7, null, drawer).findViewById(R.id.tv_title);
        assertEquals(titles[7], seventh.getText().toString());

        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        BottomNavigationView nav = activity.findViewById(R.id.bottom_nav);
        assertEquals(R.id.newest, nav.getSelectedItemId());
    }
}
