/*
 * Static setters that place a data source and a UI helper into the package-visible injected fields
 * of a ProfileFragmentHelper.
 */
package ir.ralvetec.gnote.fragment2;

import ir.ralvetec.gnote.calendar.UiHelper;
import ir.ralvetec.gnote.database.AppDatabaseHelper;

public final class ProfileFragmentBinder {
  public static void injectDataSource(ProfileFragmentHelper target, AppDatabaseHelper dataSource) {
    target.dataSource = dataSource;
  }

  public static void injectHelper(ProfileFragmentHelper target, UiHelper helper) {
    target.helper = helper;
  }
}
