/*
 * Base activity that has the application's dependency component fill its three injected fields
 * during onCreate, then exposes them through plain getters.
 */
package ir.ralvetec.gnote.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ir.ralvetec.gnote.api.ApiMethod;
import ir.ralvetec.gnote.calendar.UiHelper;
import ir.ralvetec.gnote.database.AppDatabaseHelper;
import ir.ralvetec.gnote.di.GnoteApplication;

import javax.inject.Inject;

public class BaseActivity extends AppCompatActivity {

    @Inject
    AppDatabaseHelper dataSource;
    @Inject
    UiHelper helper;
    @Inject
    ApiMethod apiMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs only after the superclass call, so the getters return null before
        // onCreate; the cast fails if the application object is not a GnoteApplication.
        super.onCreate(savedInstanceState);
        ((GnoteApplication) getApplication()).getComponent().inject(this);
    }

    public AppDatabaseHelper getDataSource() {
        return dataSource;
    }

    public UiHelper getHelper() {
        return helper;
    }

    public ApiMethod getApiMethod() {
        return apiMethod;
    }

}
