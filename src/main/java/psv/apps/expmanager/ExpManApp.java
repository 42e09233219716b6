/*
 * Keeps the process-wide Application object in a static field so other code can reach it and its
 * database without a Context. The database is opened when the process starts and closed on
 * terminate, and the analytics tracker is built only when first requested.
 */
package psv.apps.expmanager;

import android.app.Application;
import android.content.Context;

import psv.apps.expmanager.core.DataBase;

import unnamed.AnalyticsHelper;
import unnamed.AnalyticsTracker;

public class ExpManApp extends Application {

    private static ExpManApp instance;
    private DataBase db;
    private AnalyticsTracker analytics;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        db = DataBase.getInstance(this);
        db.openDatabase();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        db.close();
        db = null;
    }

    public static ExpManApp getInstance() {
        return instance;
    }

    public static Context getCtx() {
        return instance;
    }

    public DataBase getDataBase() {
        return db;
    }

    /**
     * Synchronized so that concurrent first calls still build and configure just one tracker,
     * which every later call returns.
     */
    public synchronized AnalyticsTracker getAnalytics() {
        if (analytics == null) {
            AnalyticsHelper analyticsHelper = AnalyticsHelper.getInstance(this);
            analyticsHelper.getConfig().setDispatchInterval(0);
            analytics = analyticsHelper.newTracker(R.xml.analytics);
            analytics.setEnabled(true);
        }
        return analytics;
    }
}
