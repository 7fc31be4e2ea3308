/*
 * Sets up the app-wide services once, when the process starts. onCreate stores the instance,
 * initialises the shared image loader, builds the Retrofit client for RetrofitApi and creates the
 * single interstitial ad. Other code reaches these through the static getters, which return null
 * until onCreate has run. The interstitial is loaded by loadInter and shown by showInter only when
 * the "show_ad" preference allows it and a load has completed.
 */
package com.solrovex.addons.all.pe.glgl;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The application: image loader, the server API and the interstitial ad.
 */
public class App extends Application {
    private static App instance;
    private static RetrofitApi retrofitApi;
    private InterstitialAd interstitialAd;

    public static App getInstance() {
        return instance;
    }

    public static RetrofitApi getRetrofitApi() {
        return retrofitApi;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Callbacks run on the main thread, as Retrofit does on a device.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Retrofit tries converters in the order they are added. Scalars comes first so that calls
        // declared to return String get the raw body, while model types such as Mod fall through
        // to Gson.
        retrofitApi = new Retrofit.Builder()
                .baseUrl(getString(R.string.server_url))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(handler::post)
                .build()
                .create(RetrofitApi.class);
        interstitialAd = new InterstitialAd(this);
    }

    /**
     * The "show_ad" preference, true while unset.
     */
    public boolean isShowAd() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("show_ad", true);
    }

    /**
     * Each call sends a new request. showInter does nothing until one of these has loaded.
     */
    public void loadInter() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showInter() {
        // The preference is checked first, so a user who turned ads off never sees an
        // interstitial, even one that is already loaded. isLoaded keeps show from running before a
        // load has finished.
        if (isShowAd() && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
