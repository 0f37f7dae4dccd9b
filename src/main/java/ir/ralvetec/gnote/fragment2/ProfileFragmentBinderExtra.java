/*
 * Static setters that place a data source and a UI helper into the package-visible injected fields
 * of a ProfileFragmentExtra.
 */
package ir.ralvetec.gnote.fragment2;

import ir.ralvetec.gnote.calendar.UiHelper;
import ir.ralvetec.gnote.database.AppDatabaseHelper;

public final class ProfileFragmentBinderExtra {
  public static void injectDataSource(ProfileFragmentExtra target, AppDatabaseHelper dataSource) {
    target.dataSource = dataSource;
  }

  public static void injectHelper(ProfileFragmentExtra target, UiHelper helper) {
    target.helper = helper;
  }
}
