package com.braretor.driver;

import android.app.Application;

import io.paperdb.Paper;

/**
 * The application: opens Paper's storage, which every screen and service reads through Paper.book().
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity or service is created, so Paper is ready
        // before their first Paper.book() call.
        Paper.init(this);
    }
}
