/*
 * Static setters that each write one supplied dependency straight into the matching
 * package-visible field of a BaseActivity; nothing is checked, so a null argument is stored as is.
 */
package ir.ralvetec.gnote.activity;

import ir.ralvetec.gnote.api.ApiMethod;
import ir.ralvetec.gnote.calendar.UiHelper;
import ir.ralvetec.gnote.database.AppDatabaseHelper;

public final class ActivityMembersInjector {

    public static void injectDataSource(BaseActivity instance, AppDatabaseHelper dataSource) {
        instance.dataSource = dataSource;
    }

    public static void injectHelper(BaseActivity instance, UiHelper helper) {
        instance.helper = helper;
    }

    public static void injectApiMethod(BaseActivity instance, ApiMethod apiMethod) {
        instance.apiMethod = apiMethod;
    }

}
