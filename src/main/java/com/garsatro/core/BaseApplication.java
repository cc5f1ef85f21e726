package com.garsatro.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Base application: keeps the application context for the static getters below, sets the log
 * tag and debug switch, and initialises the image loader.
 */
public class BaseApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(sContext));
    }

    public static void setTag(String tag) {
        L.sTag = tag;
    }

    /** With debug off, L logs errors only. */
    public static void setDebugMode(boolean debug) {
        L.sDebug = debug;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Resources getRes() {
        return sContext.getResources();
    }

    public static LayoutInflater getInflater() {
        return LayoutInflater.from(sContext);
    }

    /** Inflates with no parent. */
    public static View inflate(int layoutRes) {
        return getInflater().inflate(layoutRes, null);
    }

    public static int getResColor(int colorRes) {
        return getRes().getColor(colorRes, null);
    }

    public static int getScreenWidth() {
        return getRes().getDisplayMetrics().widthPixels;
    }

    public static int convertToPx(int dp) {
        return (int) (dp * getRes().getDisplayMetrics().density + 0.5f);
    }

    public static String getStr(int stringRes) {
        return sContext.getString(stringRes);
    }
}
