/*
 * Static setters that fill the three dependency fields of a BaseDialog; they can write those
 * package-private fields because they sit in the same package.
 */
package ir.ralvetec.gnote.dialog;

import ir.ralvetec.gnote.api.ApiMethod;
import ir.ralvetec.gnote.calendar.UiHelper;
import ir.ralvetec.gnote.database.AppDatabaseHelper;

public final class DialogInjector {


    public static void injectDataSource(BaseDialog dialog, AppDatabaseHelper dataSource) {
        dialog.dataSource = dataSource;
    }

    public static void injectHelper(BaseDialog dialog, UiHelper helper) {
        dialog.helper = helper;
    }

    public static void injectApiMethod(BaseDialog dialog, ApiMethod apiMethod) {
        dialog.apiMethod = apiMethod;
    }

}
