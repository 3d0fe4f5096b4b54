package com.daltaren.dating;

import a.q.a_2;
import a.q.b_2;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import b.e.a.a.a.c.c_2;
import b.e.a.b.d_2;
import b.e.a.b.e_2;
import b.e.a.b.j.g_2;

import com.daltaren.dating.analytics.AnalyticsTracker;
import com.daltaren.dating.utils.AppUtils;

public class CoreApp extends b_2 {

    /**
     * Creates the tracker lazily on first call. It is synchronized so two threads get the same
     * single instance.
     */
    public synchronized
    AnalyticsTracker getAppComponent() {
        if (appComponent == null) {
            appComponent = new AnalyticsTracker(this);
        }
        return appComponent;
    }

    private AnalyticsTracker appComponent;

    /**
     * Sets up the image loader: priority two below normal, LIFO order and a 30 MiB size setting.
     * Any failure is logged and swallowed, so the app still starts.
     */
    public static
    void initImageLoader(Context ctx)
    {
        try
        {
            e_2.b_2 cfg = new e_2.b_2(ctx);
            cfg.z(Thread.NORM_PRIORITY - 2);
            cfg.u();
            cfg.v(new c_2());
            cfg.w(30 * 1024 * 1024); // 30 MiB
            cfg.y(g_2.LIFO);

            // Initialize ImageLoader with configuration.
            d_2.i().k(cfg.t());
        }
        catch(Exception e)
        {
            e.printStackTrace();
            AppUtils.logException(e);
        }
    }

    @Override
    protected
    void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached, before onCreate.
        a_2.l(this);
    }

    @Override
    public
    void onCreate()
    {
        super.onCreate();

        try
        {
            // Loads AsyncTask on the main thread during startup. The try ignores any error, so a
            // failure here never stops the app.
            Class.forName("android.os.AsyncTask");
        }
        catch(Throwable ignored)
        {
            // Load the class early; errors are ignored
        }

        try
        {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // Runs last, after the vector-resource setting.
        initImageLoader(getBaseContext());
    }
}
