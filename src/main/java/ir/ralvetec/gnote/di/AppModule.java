/*
 * Builds the shared objects from one Context: the database helper, the UI helper, the API
 * interface taken from RetrofitClient, and ApiMethod, which wraps that interface together with the
 * context. The factory classes call these methods, and DaggerAppComponent caches each result.
 */
package ir.ralvetec.gnote.di;

import android.content.Context;

import ir.ralvetec.gnote.api.ApiMethod;
import ir.ralvetec.gnote.api.ApiService;
import ir.ralvetec.gnote.api.RetrofitClient;
import ir.ralvetec.gnote.calendar.UiHelper;
import ir.ralvetec.gnote.database.AppDatabaseHelper;

import javax.inject.Singleton;

public class AppModule {
    Context context;

    @Singleton
    public AppModule(Context context) {
        this.context = context;
    }

    @Singleton
    public Context provideContext() {
        return context;
    }

    @Singleton
    public AppDatabaseHelper provideDataStore() {
        return new AppDatabaseHelper(provideContext());
    }

    @Singleton
    public UiHelper providePrefs() {
        return new UiHelper(provideContext());
    }

    @Singleton
    public ApiService provideRepositoryApi() {
        return new RetrofitClient().getApiService();
    }

    @Singleton
    public ApiMethod provideService() {
        // Calls provideRepositoryApi() directly, so each call builds a new RetrofitClient; any
        // single-instance behaviour comes from the caller's caching.
        return new ApiMethod(provideRepositoryApi(), provideContext());
    }
}
