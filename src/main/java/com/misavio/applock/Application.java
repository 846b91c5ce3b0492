/*
 * Forces the AsyncTask class to load and initialize on the main thread at application startup,
 * ignoring any failure.
 */
package com.misavio.applock;

public class Application extends android.app.Application {
    
	@Override
    public void onCreate() {
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }
        super.onCreate();
    }
}
