/*
 * Common base for the app's dialogs. By default they use the full-screen dialog theme, cannot be
 * cancelled, and show no title, a transparent background and fade animations. The database helper,
 * UI helper and API method fields are filled from the application's component during onCreate.
 * Subclasses must call super.onCreate before using getHelper or getApiMethod, because those fields
 * stay null until then.
 */
package ir.ralvetec.gnote.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;

import ir.ralvetec.gnote.R;
import ir.ralvetec.gnote.api.ApiMethod;
import ir.ralvetec.gnote.calendar.UiHelper;
import ir.ralvetec.gnote.database.AppDatabaseHelper;
import ir.ralvetec.gnote.di.GnoteApplication;

import javax.inject.Inject;

public class BaseDialog extends Dialog {

    /*==============================dependencies===============================*/
    @Inject AppDatabaseHelper dataSource;
    @Inject UiHelper helper;
    @Inject ApiMethod apiMethod;


    protected Activity activity;

    /**
     * Package-private constructors, so only dialogs in this package can extend it.
     */
    BaseDialog(@NonNull Activity activity) {
        super(activity, R.style.AppTheme_Dialog_FullScreen);
        this.activity = activity;
        setCancelable(false);
    }

    /**
     * themeResId is not passed on, so this form uses the platform's default dialog theme instead
     * of the full-screen one; PrimaryDialog calls it with 0.
     */
    BaseDialog(@NonNull Activity activity, int themeResId) {
        super(activity);
        this.activity = activity;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content view is set, so it sits here ahead of
        // the subclasses' setContentView calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getAttributes().windowAnimations = R.style.AppTheme_Animation_Fade;

        ((GnoteApplication) activity.getApplication()).getComponent().inject(this);
    }

    public UiHelper getHelper() {
        return helper;
    }

    public ApiMethod getApiMethod() {
        return apiMethod;
    }
}
