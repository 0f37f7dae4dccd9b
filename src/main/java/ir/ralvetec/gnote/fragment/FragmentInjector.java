/*
 * Static setters that write BaseFragment's package-private injected fields from outside the class;
 * DaggerAppComponent calls all three when it injects a BaseFragment.
 */
package ir.ralvetec.gnote.fragment;

import ir.ralvetec.gnote.api.ApiMethod;
import ir.ralvetec.gnote.calendar.UiHelper;
import ir.ralvetec.gnote.database.AppDatabaseHelper;

public final class FragmentInjector {
  public static void setDataStore(BaseFragment instance, AppDatabaseHelper dataStore) {  instance.dataStore = dataStore;  }

  public static void setService(BaseFragment instance, ApiMethod service) {  instance.service = service;  }

  public static void setHelper(BaseFragment instance, UiHelper helper) {  instance.helper = helper;  }
}
