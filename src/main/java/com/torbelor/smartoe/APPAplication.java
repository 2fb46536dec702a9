/*
 * Application subclass that publishes itself as a static singleton and sets up the global image
 * loader at start. It also picks the first page to show by whether a hot-update bundle's
 * index.html exists in the app's files folder.
 */
package com.torbelor.smartoe;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torbelor.smartoe.util.CommonUtil;
import com.torbelor.smartoe.util.Rxbus;

import java.io.File;

public class APPAplication extends Application {
    private static APPAplication instance;
    public static ImageLoader imageLoader;

    public static APPAplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so SpUtil, which reaches preferences through getInstance, works
        // from here on.
        instance = this;
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Shows the page the app has: the hot-update bundle when one is unpacked (4633), else the
     * bundled page (4745).
     */
    public void firstLauncher() {
        boolean unpacked = new File(CommonUtil.getFilePath(this) + "dist/index.html").exists();
        Rxbus.getInstance().post(unpacked ? 4633 : 4745, true);
    }
}
