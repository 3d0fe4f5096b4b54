/*
 * Sets up the application process: it enables multidex, configures the global image loader on
 * create, and hands out one lazily created analytics tracker. attachBaseContext installs multidex
 * before onCreate runs any other startup code.
 */
package com.daltaren.dating;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import com.daltaren.dating.tracking.AnalyticsTracker;
import com.daltaren.dating.utils.AppUtils;

public class CoreApp extends MultiDexApplication {

    /**
     * Synchronized so that concurrent first calls cannot each create a tracker. The instance is
     * made on the first call and reused afterwards.
     */
    public synchronized
    AnalyticsTracker getAnalyticsTracker() {
        if (analyticsTracker == null) {
            analyticsTracker = new AnalyticsTracker(this);
        }
        return analyticsTracker;
    }

    private AnalyticsTracker analyticsTracker;

    public static
    void initImageLoader(Context ctx)
    {
        try
        {
            ImageLoaderConfiguration.Builder cfg = new ImageLoaderConfiguration.Builder(ctx);
            // Works out to priority 3, below normal, so image decoding competes less with the UI
            // thread.
            cfg.threadPriority(Thread.NORM_PRIORITY - 2);
            // Keeps only one decoded size per image in the memory cache, instead of one copy per
            // requested size.
            cfg.denyCacheImageMultipleSizesInMemory();
            cfg.diskCacheFileNameGenerator(new Md5FileNameGenerator());
            cfg.diskCacheSize(30 * 1024 * 1024); // 30 MiB
            // LIFO makes the most recently requested images load first, which favors the items
            // currently on screen in a scrolling list.
            cfg.tasksProcessingOrder(QueueProcessingType.LIFO);

            // Initialize ImageLoader with configuration.
            ImageLoader.getInstance().init(cfg.build());
        }
        catch(Exception e)
        {
            // A configuration failure is printed and logged, but startup carries on without an
            // initialized loader.
            e.printStackTrace();
            AppUtils.logException(e);
        }
    }

    @Override
    protected
    void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run right after the base context is attached, before classes outside the primary
        // dex are loaded.
        MultiDex.install(this);
    }

    @Override
    public
    void onCreate()
    {
        super.onCreate();

        try
        {
            // onCreate runs on the main thread, so AsyncTask's static initialization happens on
            // that thread.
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

        // Initialized with the base context, so the loader is ready before any activity requests
        // images.
        initImageLoader(getBaseContext());
    }
}
