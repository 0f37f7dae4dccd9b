/*
 * Creates the app-wide component once in onCreate, over the application context; fragments and
 * other classes fetch it through getComponent() to inject themselves.
 */
package ir.ralvetec.gnote.di;

import android.app.Application;

public class GnoteApplication extends Application {
    private AppComponent component;

    @Override
    public void onCreate() {
        super.onCreate();

        component = createComponent();
    }

    public AppComponent getComponent() {
        return component;
    }

    private AppComponent createComponent() {
        return DaggerAppComponent.builder().appModule(new AppModule(getApplicationContext())).build();
    }
}
