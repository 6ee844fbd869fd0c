/*
 * Application subclass that installs multidex support when the base context attaches and lazily
 * keeps a single Volley request queue. Any component reaches that queue through the static
 * requestQueue method by way of its application context.
 */
package com.pelravex.rsauser;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class Application extends MultiDexApplication {

    private RequestQueue requestQueue;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /** The app's one request queue: its dispatcher threads start once and serve every screen. */
    public static synchronized RequestQueue requestQueue(Context context) {
        // Works only when getApplicationContext returns this class; any other application object
        // makes the cast throw ClassCastException, and the class-level lock stops two first calls
        // from building two queues.
        Application app = (Application) context.getApplicationContext();
        if (app.requestQueue == null) app.requestQueue = Volley.newRequestQueue(app);
        return app.requestQueue;
    }
}
