/*
 * Sets up the application process and holds shared static state: the single App instance, a
 * distribution channel string and a stored privacy-consent flag. attachBaseContext installs
 * multidex and records the instance, so the static preference helpers work only after it has run.
 * onCreate then loads a native library, configures the HTTP layer, pre-initialises Umeng, and runs
 * third-party setup, which proceeds only once consent is stored. It finishes with a read-only
 * cursor window adjustment, several preference reads and writes, and the X5 web environment start.
 * The channel can be set by the setup callback, by the preference fallback in onCreate, or by
 * setChannel directly.
 */
package com.calrivan.full;

import app.setup.SdkInit;
import app.setup.SetupCallback;
import app.setup.SetupHelper;

import app.resources.StringDecoder;

import android.content.Context;
import android.database.AbstractWindowedCursor;
import android.database.CursorWindow;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.Ruanmengdashi.R;
import com.calrivan.full.utils.AppPreferences;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.analytics.AnalyticsConfig;

public class App extends MultiDexApplication {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static int loadState = 1;
    /**
     * Assigned in attachBaseContext and null before it, so getInstance and the privacy helpers
     * must not run earlier.
     */
    private static App instance;
    private static String channel;

    public static String getChannel() {
        return channel;
    }

    public static App getInstance() {
        return instance;
    }


    /**
     * Consent counts only when the stored int is exactly 1; the default of 0 means a missing key
     * reads as not granted.
     */
    public static boolean isPrivacyGranted() {
        return AppPreferences.getInstance().getInt2(instance,
                StringDecoder.decode(new byte[]{}, new byte[]{}), 0) == 1;
    }

    /**
     * Writes 1, the only value isPrivacyGranted accepts; after this, calling initThirdParty again
     * lets it pass the consent check.
     */
    public static void savePrivacyGranted() {
        Log.i(TAG,StringDecoder.decode(new byte[]{}, new byte[]{}));
        AppPreferences.getInstance().putInt2(instance,
                StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
    }

    public static void setChannel(String channel) {
        App.channel = channel;
    }

    /**
     * The result depends only on the two decoded constants being compared, so it is fixed for a
     * given build rather than decided at runtime.
     */
    public static boolean isMarketBuild() {
        return StringDecoder.decode(new byte[]{}, new byte[]{}).equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }


    public static boolean isOfficialBuild() {
        return StringDecoder.decode(new byte[]{}, new byte[]{}).equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Makes classes in secondary dex files loadable before any later startup code touches
        // them.
        MultiDex.install(this);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Both Exception and UnsatisfiedLinkError are caught, so a missing native library is
            // logged and startup continues.
            System.loadLibrary(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }catch (Exception | UnsatisfiedLinkError ex){
            ex.printStackTrace();
        }

        http.HttpRequestBuilder.init(app.channel.ChannelSource.getChannel());


        // Pre-initialisation comes first so the full UMConfigure.init in initThirdParty, which
        // runs only after consent, has the same key already registered.
        com.umeng.commonsdk.UMConfigure.preInit(this, getString(R.string.umKey), null);
        // On a launch without stored consent this returns early, and the remaining SDK setup waits
        // for a later call.
        initThirdParty(this);

            SQLiteDatabase db = SQLiteDatabase.openDatabase("", null, SQLiteDatabase.OPEN_READONLY);
            AbstractWindowedCursor cursor = (AbstractWindowedCursor) db.rawQuery(StringDecoder.decode(new byte[]{}, new byte[]{}), null);
            // Enlarges the cursor window to 5 MB (API 28+)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                cursor.setWindow(new CursorWindow(StringDecoder.decode(new byte[]{}, new byte[]{}), 5000000));
            }
            cursor.close();
            db.close();

        try {
            // If either read throws, the catch writes 1 under one key and reloads the channel from
            // a stored string.
            AppPreferences.getInstance().getInt2(this, StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            AppPreferences.getInstance().getInt2(this, StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
        }catch (Exception ex){
            ex.printStackTrace();
            AppPreferences.getInstance().putInt2(this, StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
            setChannel(AppPreferences.getInstance().getString2(this, StringDecoder.decode(new byte[]{}, new byte[]{}), ""));
        }
        // Written unconditionally after the try, whether or not the reads above failed.
        AppPreferences.getInstance().putInt2(this, StringDecoder.decode(new byte[]{}, new byte[]{}), 2);

        // Both callbacks are empty, so the X5 load result does not change anything in this class.
        com.tencent.smtt.sdk.QbSdk.initX5Environment(getApplicationContext(), new com.tencent.smtt.sdk.QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean x5Loaded) {
            }

            @Override
            public void onCoreInitFinished() {

            }
        });
    }

    /**
     * The steps run in a fixed order after the consent gate: analytics key and configuration,
     * SdkInit, channel setup, and finally Umeng init with automatic page collection. Exceptions
     * thrown by startSetup are caught, so Umeng init still runs. A successful setup replaces the
     * static channel, and onError leaves it unchanged.
     */
    public static void initThirdParty(App app) {
        if (!isPrivacyGranted()) {
            Log.i(TAG,StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        Log.i(TAG,StringDecoder.decode(new byte[]{}, new byte[]{}));
        AnalyticsConfig.setAppKey(app, StringDecoder.decode(new byte[]{}, new byte[]{}));
        AnalyticsConfig.configure(app,
                StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}),StringDecoder.decode(new byte[]{}, new byte[]{}));
        SdkInit.initSdk(app);
        try {
            SetupHelper.startSetup(app, new SetupCallback() {
                @Override
                public void onSuccess(String channel) {
                    Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}),StringDecoder.decode(new byte[]{}, new byte[]{}) + channel);
                    setChannel(channel);
                }

                @Override
                public void onError(Exception e) {}
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        UMConfigure.init(app, app.getString(R.string.umKey), null, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }
}
