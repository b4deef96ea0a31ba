/*
 * A background service that acts on a command string read from the start intent's extras. The
 * commands are token login, logout or account switch, push registration with periodic location,
 * and a single location request. Server replies from ServerSupport come back to onCallBack, sorted
 * by the request key: 1 for the token, 3 for the version check, and 99 for the location upload,
 * which falls to the default branch. Location fixes from MapLocationManager arrive in
 * onLocationChanged. It uploads changed positions, stores the position in TransportApplication and
 * broadcasts it. The isCallBack field links login with its reply and decides whether the
 * application's login listener hears the result.
 */
package com.norsatra.delivery;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.norsatra.delivery.account.LoginActivity;
import com.norsatra.delivery.headsup.HeadsUpManager;
import com.norsatra.delivery.map.MLocation;
import com.norsatra.delivery.map.MapLocationManager;
import com.norsatra.delivery.net.OnAjaxCallBack;
import com.norsatra.delivery.net.ServerSupport;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.net.response.UserInfoResult;
import com.norsatra.delivery.net.response.VersionResult;
import com.norsatra.delivery.response.entitys.Version;
import com.norsatra.delivery.util.DeviceUtil;
import com.norsatra.delivery.util.PreferencesUtil;
import com.norsatra.delivery.util.Util;
import com.norsatra.delivery.util.UtilMd5;
import com.google.gson.Gson;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxParams;

public class TransportService extends Service implements MapLocationManager.LocateListener,OnAjaxCallBack{

    private TransportApplication mApplication;
    private MapLocationManager mLocationManager;
    private Timer autoLocationTimer;
    private TimerTask autoLocationTask;
    /**
     * 120 * 1000 = 120,000 ms, so a location is requested every two minutes.
     */
    private static final int LOCATE_GAP_TIME = 120*1000;
    private PreferencesUtil mPreferencesUtil;
    /**
     * Set by each login call and read when reply key 1 arrives; if two logins overlap, the flag
     * from the later call is used for both replies.
     */
    private boolean isCallBack = false;
    private ServerSupport mServerSupport = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = (TransportApplication)getApplication();
        mLocationManager = new MapLocationManager(this);
        // This service is both the context and the callback, so every reply from this instance
        // goes to onCallBack.
        mServerSupport = new ServerSupport(this, this);
        mPreferencesUtil = new PreferencesUtil(this);
    }

    private void login(boolean isCallBack) {
        this.isCallBack = isCallBack;
        AjaxParams params = new AjaxParams();
        params.put("client", DeviceUtil.getClientVersionCode(this));
        params.put("mobile", mApplication.getMobile());
        // The device id sent is the 16-character MD5 form of the device's unique ID.
        String device = UtilMd5.getMd516(DeviceUtil.getDeviceUniqueID(this));
        params.put("device_id", device);
        params.put("location", "");
        try{
            // The version text is optional; if reading it throws, the error is ignored and the
            // request is sent without "v".
            params.put("v", Util.getVersion(this).getIllustrate());
        }catch(Exception e){
        }
        mApplication.getLogger().info("supportRequest>>>Token.");
        // Key 1 sends the reply to the token branch of onCallBack.
        mServerSupport.supportRequest(MyConfigeration.URL_TOKEN, params, 1);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default onStartCommand passes the intent to onStart, where the commands are handled.
        super.onStartCommand(intent, flags, startId);
        // START_STICKY lets the system restart the service with a null intent, which onStart
        // ignores.
        return START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if(intent != null && intent.getExtras() != null) {
            String serviceIntent = intent.getExtras().getString(Constant.SERVICE_INTENT);
            // The token refresh uses login(false) and does not notify the listener; the explicit
            // login uses login(true) and does.
            if(Constant.ACTTION_INTENT_TOKEN.equals(serviceIntent)) {
                login(false);
            } else if(Constant.ACTTION_LOGIN.equals(serviceIntent)) {
                login(true);
            } else if(Constant.INTENT_QUIT.equals(serviceIntent)) {
                // Quit and change-account share the same logout path; the flag picks between
                // ending the process and opening the login screen.
                logout(false);
            }else if(Constant.INTENT_CHANGE.equals(serviceIntent)) {
                logout(true);
            }else if(Constant.INTENT_XGREGIST.equals(serviceIntent)) {
                registerPush();
                // Registration and periodic location start together, so the timer only runs after
                // this command.
                initAutoLocationTask();
            }else if("intent_locate".equals(serviceIntent)) {
                mLocationManager.requestLocation(this);
            }
        }
    }

    private void logout(boolean ifChange) {
        // Push and session state are torn down before the activities are popped.
        HeadsUpManager.getInstant(this).close();
        XGPushManager.unregisterPush(this);
        mApplication.clearData();
        stopSelf();
        killCurrentApp(ifChange);
            // Without ifChange, killCurrentApp has already ended the process, so only an account
            // change reaches the login screen.
            if (ifChange) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("ChangeAccount", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
    }

    private void killCurrentApp(boolean ifChange) {
        // All activities are popped in both cases; the process is ended only when the user quits
        // rather than switching accounts.
        mApplication.getActivityStackManager().popAllActivities();
        if(!ifChange){
            ActivityManager activityMgr= (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            activityMgr.killBackgroundProcesses(getPackageName());
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (autoLocationTimer != null) {
            // Cancelling the timer stops further location requests once the service is destroyed.
            autoLocationTimer.cancel();
        }
        super.onDestroy();
    }

    private void initAutoLocationTask() {
        if (mLocationManager == null) {
            mLocationManager = new MapLocationManager(this);
        }
        // The old task and timer are cancelled before new ones are made, so repeated registration
        // commands do not stack timers; both are set together below, so the timer is not null
        // here.
        if (autoLocationTask != null) {
            autoLocationTask.cancel();
            autoLocationTimer.cancel();
            autoLocationTask = null;
        }
        autoLocationTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, not the main thread.
                mLocationManager.requestLocation(TransportService.this);
            }
        };
        autoLocationTimer = new Timer();
        // A delay of 0 requests a location at once, then every LOCATE_GAP_TIME.
        autoLocationTimer.schedule(autoLocationTask, 0, LOCATE_GAP_TIME);
    }

    @Override
    public void onLocationChanged(MLocation location, int locateResult) {
        // Only locateResult 1 is handled; any other result leaves the stored location untouched
        // and sends no broadcast.
        if(locateResult==1) {
            boolean uplocation = false;
            // The first fix is always uploaded; later fixes are uploaded only when isSameLocation
            // reports a different place.
            if(mApplication.getNowLocation() == null) {
                uplocation=true;
            } else if(!(mApplication.getNowLocation().isSameLocation(location))) {
                uplocation = true;
            }
            if (uplocation) {
                AjaxParams params = new AjaxParams();
                params.put("point", location.toResString());
                // Key 99 has no case in onCallBack, so the reply is ignored.
                mServerSupport.supportRequest("http://app.freight.example/dapi/local", params, 99);

            }
            // The location is stored and broadcast even when it was not uploaded.
            mApplication.setNowLocation(location);
            sendLocationBroadCast(location,locateResult);
        }
    }

    private void sendLocationBroadCast(MLocation location,int status) {
        Intent intent = new Intent(Constant.ACTTION_LOCATE_STATE);
        // Only the location is put in the intent; the status argument is not added.
        intent.putExtra("Location",location);
        sendBroadcast(intent);
    }

    private void registerPush () {
        // Registration needs the in-memory login flag and a non-empty mobile, which is used as the
        // push account.
        if(!mApplication.getLogin() || Util.isEmpty(mApplication.getMobile())) {
            return;
        }
        XGPushManager.registerPush(this,mApplication.getMobile(),new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.w("TPush", "+++ register push sucess. token:" + data);
            }
            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.w("TPush", "+++ register push fail. token:" + data + ", errCode:" + errCode + ",msg:"
                        + msg);
            }
        });
        XGPushManager.setTag(this,"SHBCZ");
    }

    private void checkVersion() {
        AjaxParams params = new AjaxParams();
        try {
            params.put("v", Util.getVersion(this).getIllustrate());
            // A separate ServerSupport is used, with key 3 sending the reply to the version
            // branch; if reading the version throws, no request is sent.
            ServerSupport support = new ServerSupport(this, this);
            support.supportRequest("http://app.freight.example/dapi/update", params, 3);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }



    @Override
    public void onCallBack(int status, String response, int key) {
        switch(key) {
            case 1:
                mApplication.getLogger().info("onCallBack>>>Token.");
                // A status other than 1, or a reply that does not parse, is reported to the
                // listener as -1 with the raw response.
                if (status == 1) {
                    UserInfoResult result = JSONUtil.fromJson(response, UserInfoResult.class);
                    if (result == null) {
                        if(isCallBack&&mApplication.getmLogingLintener()!=null){
                            mApplication.getmLogingLintener().onLoging(-1, response);
                        }
                        break;
                    }
                    // Reading the version is null-safe because the results may be missing.
                    Version version = result.getResults() == null ? null : result.getResults().getVersion();
                    if(isCallBack&&mApplication.getmLogingLintener()!=null){
                        // The listener is told the server's status and message before the token
                        // and user are saved below.
                        mApplication.getmLogingLintener().onLoging(result.getStatus(), result.getMessage());
                    }
                    // Server status 0 means success: the login flag, token and user info are saved
                    // through the application.
                    if (result.getStatus() == 0) {
                        Log.i("TransportService","TransportServer token received");
                        mApplication.setLogin(true);
                        mApplication.setToken(result.getResults().getToken());
                        mApplication.setMyself(result.getResults());

                    }
                    // When the login reply carries a version with a value, both version flags are
                    // set and the version is saved as JSON under "Version".
                    if (null != version && null != version.getValue()) {
                        mApplication.setVersionFlag(true);
                        mApplication.setVersion(true);
                        Gson gson = new Gson();
                        mPreferencesUtil.saveString("Version", gson.toJson(version));
                    }
                } else if(isCallBack&&mApplication.getmLogingLintener()!=null){
                    mApplication.getmLogingLintener().onLoging(-1, response);
                }
                break;
            case 3:
                VersionResult nResult = JSONUtil.fromJson(response,VersionResult.class);
                // Status 0 broadcasts ACTTION_ORDERINFO with type 17 and saves the result; a
                // failed parse or any other status clears both flags.
                if(null != nResult && 0 == nResult.getStatus()){
                    Intent intent = new Intent(Constant.ACTTION_ORDERINFO);
                    intent.putExtra(Constant.ACTTION_TYPE, 17);
                    sendBroadcast(intent);
                    mApplication.setVersionFlag(true);
                    mApplication.setVersion(true);
                    Gson gson = new Gson();
                    mPreferencesUtil.saveString("Version", gson.toJson(nResult.getResults()));
                } else{
                    mApplication.setVersionFlag(false);
                    mApplication.setVersion(false);
                }
                break;
            default:
                break;
        }

    }

}
