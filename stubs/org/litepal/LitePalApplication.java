// Stand-in for LitePal's LitePalApplication: the manifest's application; keeps the app Context for the database.
package org.litepal;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /** The application Context, set when the application is created. */
    public static Context getContext() {
        return context;
    }
}
