package ir.ralvetec.gnote.dialog;

import ir.ralvetec.gnote.api.ApiMethod;
import ir.ralvetec.gnote.calendar.UiHelper;
import ir.ralvetec.gnote.database.AppDatabaseHelper;

/**
 * Writes BaseDialog's package-private dependency fields from outside the class.
 */
public final class DialogInjector {


    /**
     * Each method sets one field and overwrites any value already there.
     */
    public static void injectComponent(BaseDialog dialog, AppDatabaseHelper component) {
        dialog.component = component;
    }

    public static void injectMessenger(BaseDialog dialog, UiHelper messenger) {
        dialog.messenger = messenger;
    }

    public static void injectReportApi(BaseDialog dialog, ApiMethod reportApi) {
        dialog.reportApi = reportApi;
    }

}
