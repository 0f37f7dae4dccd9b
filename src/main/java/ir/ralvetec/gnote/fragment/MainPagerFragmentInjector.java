/*
 * Static setters that fill MainPagerFragment's package-private injected fields; DaggerAppComponent
 * calls both during inject(MainPagerFragment).
 */
package ir.ralvetec.gnote.fragment;

import ir.ralvetec.gnote.calendar.UiHelper;
import ir.ralvetec.gnote.database.AppDatabaseHelper;

public final class MainPagerFragmentInjector {
  public static void setDataStore(MainPagerFragment instance, AppDatabaseHelper dataStore) {  instance.dataStore = dataStore;  }

  public static void setHelper(MainPagerFragment instance, UiHelper helper) {  instance.helper = helper;  }
}
