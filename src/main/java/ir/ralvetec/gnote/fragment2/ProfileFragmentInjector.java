/*
 * Static setters that place a data source and a UI helper into the package-visible injected fields
 * of a ProfileFragment.
 */
package ir.ralvetec.gnote.fragment2;

import ir.ralvetec.gnote.calendar.UiHelper;
import ir.ralvetec.gnote.database.AppDatabaseHelper;

public final class ProfileFragmentInjector {
  public static void injectDataSource(ProfileFragment target, AppDatabaseHelper dataSource) {
    target.dataSource = dataSource;
  }

  public static void injectHelper(ProfileFragment target, UiHelper helper) {
    target.helper = helper;
  }
}
