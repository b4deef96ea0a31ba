/*
 * Sets up process-wide services when the app starts: the storage state, the image loader, file
 * logging, the crash handler and the map SDK. It also holds the session state shared by activities
 * and the service: login flag, token, own user info, current location, screen size and version
 * flags. Most values are kept in a field and also written to preferences. Their getters reload
 * from preferences when the field is empty, so values survive a process restart. The static
 * context is only set in onCreate, so getAppContext returns null before then.
 */
package com.norsatra.delivery;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;

import com.baidu.mapapi.SDKInitializer;
import com.norsatra.delivery.account.OnLogingLintener;
import com.norsatra.delivery.image.FuzzyDelMemoryCache;
import com.norsatra.delivery.map.MLocation;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.response.entitys.UserInfo;
import com.norsatra.delivery.util.DeviceUtil;
import com.norsatra.delivery.util.PreferencesUtil;
import com.norsatra.delivery.util.Util;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.appender.FileAppender;
import com.google.code.microlog4android.config.PropertyConfigurator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class TransportApplication  extends Application  {

    private static final String TAG = "TransportApplication";
    private ActivityStackManager activityStackManager;
    /**
     * Static so code without a Context can reach the Application through getAppContext.
     */
    private static Context mContext;
    /**
     * Kept only in memory and never saved, so it starts false in every new process and after
     * clearData.
     */
    private boolean isLogin =false;//登录状态
    private PreferencesUtil mPreferencesUtil;
    private boolean version = false;
    private boolean versionFlag = false;
    private String versionCode = null;//客户端版本号
    private OnLogingLintener mLogingLintener = null;
    private boolean mExternalStorageAvailable = false;//系统存储判断
    private boolean mExternalStorageWriteable = false;
    private boolean mExternalStorageSetting = false;
    private String token;//登录认证的唯一帐号
    private UserInfo myself;//我自己的信息
    private int mScreenWidth;
    private int mScreenHeight;
    private MLocation nowLocation;//现在的位置
    private Logger logger;

    /**
     * Synchronized so that two threads calling at once cannot each create a separate manager.
     */
    public  synchronized ActivityStackManager getActivityStackManager() {
        if(activityStackManager==null) {
            activityStackManager = new ActivityStackManager();
        }
        return activityStackManager;
    }

    public void setNowLocation(MLocation nowLocation) {
        this.nowLocation = nowLocation;
    }

    public MLocation getNowLocation() {
        return nowLocation;
    }

    public static Context getAppContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Runs first, so mExternalStorageSetting is already true before any getter asks about
        // storage.
        checkExternalStorage();
        initImageLoader(this);
        initLogTool();
        CrashExceptionHandler crashHandler=CrashExceptionHandler.getInstance();
        // Gets the Application context, which was already published in mContext two lines above.
        crashHandler.initApplication(getApplicationContext());
        // The map SDK is initialized last, once for each process start.
        SDKInitializer.initialize(this);
    }

    private void initLogTool() {
        logger =  LoggerFactory.getLogger();
        FileAppender appender = new FileAppender();
        //如果日志文件根目录不存在则新建文件夹
        File logDir = new File(Constant.ROOT_LOG);
        // The result of mkdirs is not checked, so the appender path is set even if the folder
        // could not be created.
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        PropertyConfigurator.getConfigurator(this).configure();
        String  fileName = "appExceptions.txt";
        appender.setFileName(Constant.ROOT_LOG + "/" + fileName);
        // Append mode keeps adding to the same file across app runs instead of overwriting it.
        appender.setAppend(true);
        logger.addAppender(appender);
    }

    public Logger getLogger() {
        return logger;
    }

    private void initImageLoader(Context context) {
        // The default memory cache is wrapped in FuzzyDelMemoryCache with its fuzzy key
        // comparator; passing 0 lets the library choose the default cache size.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCache(new FuzzyDelMemoryCache( DefaultConfigurationFactory.createMemoryCache(0),
                        FuzzyDelMemoryCache.createFuzzyKeyComparator()))
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(200 * 1024 * 1024) // 200 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }



    public PreferencesUtil getPreferencesUtil() {
        // Created lazily and then shared by every preference-backed getter and setter below.
        if (mPreferencesUtil == null) {
            mPreferencesUtil = new PreferencesUtil(this);
        }
        return mPreferencesUtil;
    }

    public void setVersion(boolean version) {
        this.version = version;
        getPreferencesUtil().saveBoolean(Constant.CLIENT_SPVERSION, version);
    }

    public boolean isVersion() {
        // Rereads the stored flag on each call, so preferences decide the result and the field is
        // only a copy; the default is false.
        version = getPreferencesUtil().getBoolean(Constant.CLIENT_SPVERSION, false);
        return version;
    }

    public void setVersionFlag(boolean versionFlag) {
        this.versionFlag = versionFlag;
        getPreferencesUtil().saveBoolean(Constant.CLIENT_SPVERSION_DIALOG, versionFlag);
    }

    public boolean isVersionFlag() {
        // Same pattern as isVersion, but for the flag under CLIENT_SPVERSION_DIALOG.
        versionFlag = getPreferencesUtil().getBoolean(Constant.CLIENT_SPVERSION_DIALOG, false);
        return versionFlag;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public boolean getLogin() {
        return this.isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public void setMobile(String mobile) {
        // Mobile and password have no field copy; every get reads preferences and returns "" when
        // nothing is stored.
        getPreferencesUtil().saveString(Constant.Preferences_MOBILE, mobile);
    }

    public String getMobile() {
        return getPreferencesUtil().getString(Constant.Preferences_MOBILE, "");
    }

    public void setPassword(String password) {
        getPreferencesUtil().saveString(Constant.Preferences_PASSWORD, password);
    }

    public String getPassword() {
        return getPreferencesUtil().getString(Constant.Preferences_PASSWORD, "");
    }

    public void setToken(String token) {
        this.token = token;
        getPreferencesUtil().saveString(Constant.Preferences_TOKEN, token);
    }

    public String getToken() {
        // The field acts as a cache; when it is empty the saved token is loaded, and "" is
        // returned if none was stored.
        if(Util.isEmpty(token)) {
            token = getPreferencesUtil().getString(Constant.Preferences_TOKEN, "");
        }
        return token;
    }

    public void setMyself(UserInfo myself) {
        this.myself = myself;
        // The user is stored as JSON so getMyself can rebuild it after a restart.
        getPreferencesUtil().saveString(Constant.Preferences_MYSELF, JSONUtil.toJson(myself,false));
    }

    public UserInfo getMyself() {
        // Rebuilt from the stored JSON whenever the field is null, for example in a new process or
        // after clearData.
        if(myself==null) {
            String json = getPreferencesUtil().getString(Constant.Preferences_MYSELF,"");
            myself = JSONUtil.fromJson(json,UserInfo.class);
        }
        return myself;
    }


    public String getVersionCode() {
        if (versionCode == null) {
            // Worked out once for each process and reused afterwards.
            versionCode = DeviceUtil.getClientVersionCode(this);
        }
        return versionCode;
    }

    public void setmLogingLintener(OnLogingLintener mLogingLintener) {
        this.mLogingLintener = mLogingLintener;
    }

    public OnLogingLintener getmLogingLintener() {
        return mLogingLintener;
    }

    public void clearData() {
        // Only the in-memory fields are reset; the saved token, user, mobile and password stay in
        // preferences, so getToken and getMyself will load them again.
        token = null;
        myself = null;
        nowLocation = null;
        isLogin  = false;

    }

    //判断系统存储
    private void checkExternalStorage() {
        String state = Environment.getExternalStorageState();
        // Mounted means readable and writable, read-only means readable only, and any other state
        // means neither.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            setmExternalStorageAvailable(true);
            setmExternalStorageWriteable(true);
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            setmExternalStorageAvailable(true);
            setmExternalStorageWriteable(false);
        } else {
            setmExternalStorageAvailable(false);
            setmExternalStorageWriteable(false);
        }
        // Marks the check as done, so the two getters below do not check again unless this flag is
        // reset through its setter.
        this.setmExternalStorageSetting(true);
    }

    public boolean ismExternalStorageSetting() {
        return mExternalStorageSetting;
    }

    public void setmExternalStorageSetting(boolean mExternalStorageSetting) {
        this.mExternalStorageSetting = mExternalStorageSetting;
    }

    public boolean ismExternalStorageAvailable() {
        // Checks storage on demand only when no check has been recorded yet.
        if(!this.ismExternalStorageSetting()) {
            checkExternalStorage();
        }
        return mExternalStorageAvailable;
    }

    public void setmExternalStorageAvailable(boolean mExternalStorageAvailable) {
        this.mExternalStorageAvailable = mExternalStorageAvailable;
    }

    public boolean ismExternalStorageWriteable() {
        if(!this.ismExternalStorageSetting()) {
            checkExternalStorage();
        }
        return mExternalStorageWriteable;
    }

    public void setmExternalStorageWriteable(boolean mExternalStorageWriteable) {
        this.mExternalStorageWriteable = mExternalStorageWriteable;
    }

    public int getScreenWidth() {
        // 0 is used as "not loaded"; if nothing is stored, 0 is returned and preferences are read
        // again on the next call.
        if(mScreenWidth==0) {
            mScreenWidth = getPreferencesUtil().getInt(Constant.PHONE_SCREEN_WIDTH,0);
        }
        return mScreenWidth;
    }

    public void setScreenWidth(int mScreenWidth) {
        // Saved to preferences first, then cached in the field.
        getPreferencesUtil().saveInt(Constant.PHONE_SCREEN_WIDTH,mScreenWidth);
        this.mScreenWidth = mScreenWidth;
    }

    public int getScreenHeight() {
        if(mScreenHeight==0) {
            mScreenHeight = getPreferencesUtil().getInt(Constant.PHONE_SCREEN_HEIGHT,0);
        }
        return mScreenHeight;
    }

    public void setScreenHeight(int mScreenHeight) {
        getPreferencesUtil().saveInt(Constant.PHONE_SCREEN_HEIGHT,mScreenHeight);
        this.mScreenHeight = mScreenHeight;
    }
}
