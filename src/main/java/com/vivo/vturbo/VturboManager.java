/*
 * Forwards game, app, thread, VAPT, network and dual Wi-Fi requests to other components, and turns
 * each reply into a plain Java value. turboAction, turboAction2 and vaptTurboAction send a command
 * string ("turbo", "turbo2" or "vaptTurbo") with an integer type code and parameters to
 * GameWatchDelegate.execute, and keep the first element of the returned array. The network methods
 * call VturboNetworkProxy.invokeVTurboNetworkMethod with a method name, a parameter-type array and
 * the arguments. The dual Wi-Fi methods call WifiManager methods by name through ReflectUtil.
 * Failures are caught and replaced by a fixed default, such as 0, 1, false, null, "" or -100,
 * depending on the method. registerCallBack stores one listener and hands a Binder to the
 * delegate, and that Binder sends incoming transactions to the listener.
 */
package com.vivo.vturbo;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.util.List;

public class VturboManager {
    /**
     * Type codes for the "turbo" command, sent as the first value after the command name;
     * UPDATE_GAME_INFO and GET_PHONE_INFO carry their string in parma3.
     */
    private final int GAME_START = 1;
    private final int GAME_END = 2;
    private final int GAME_LONG_TURBO = 3;
    private final int GAME_SHORT_TURBO = 4;
    private final int GAME_TURBO_END = 5;
    private final int UPDATE_GAME_INFO = 6;
    private final int GET_PHONE_INFO = 7;
    private final int APP_LONG_TURBO = 11;
    private final int APP_SHORT_TURBO = 12;
    private final int APP_TURBO_END = 13;
    private final int ACTION_GET_API_VERSION = 14;

    /**
     * Code 15 is shared by registerCriticalThreads and unRegisterCriticalThreads, which set parma1
     * to 1 or 2 to tell register from unregister.
     */
    private final int GAME_ACTION_REGISTER_KEY_INFO = 15;
    private final int GAME_ACTION_UPDATE_GAME_INFO = 16;
    private final int APP_INFO_NOTIFY = 1000;

    /**
     * Type codes for the "vaptTurbo" command; INIT, RELEASE and IS_SUPPORT are instance fields,
     * while the query, set and hint codes are static.
     */
    private final int VAPT_ACTION_INIT = 520;
    private final int VAPT_ACTION_RELEASE = 521;
    private final int VAPT_ACTION_IS_SUPPORT = 530;

    private static final int VAPT_ACTION_FEATURE_REQUERY = 522;
    private static final int VAPT_ACTION_FEATURE_SET = 523;
    private static final int VAPT_ACTION_TURBO_HINT = 524;
    private static final int VAPT_ACTION_TURBO_HINT_CANCEL = 525;

    /**
     * turboAction starts from ACTION_SUCCESS, so it reports 1 when the delegate throws or returns
     * an empty array.
     */
    public static final int ACTION_FAILED = 0;
    public static final int ACTION_SUCCESS = 1;

    public VturboManager() {
    }

    /**
     * The nested holder class is initialised on the first call, so every call returns the same
     * INSTANCE; the public constructor can still create other instances.
     */
    public static VturboManager getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static VturboManager INSTANCE = new VturboManager();
    }

    /**
     * Returns null for a null context; each caller checks the context first, so ReflectUtil is
     * never reached with a null context.
     */
    private WifiManager getWM(Context context) {
        if (context == null) {
            return null;
        }
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Returns the first element of the delegate's result array, or the boxed ACTION_SUCCESS (1) if
     * the array is empty or the call throws. A null array throws a NullPointerException here,
     * which the catch turns into that same default.
     */
    public Object turboAction(int type, int parma1, int parma2 , String parma3) {
        Object result = ACTION_SUCCESS;
        try {
            Object[] result_info = GameWatchDelegate.getInstance().execute("turbo",
                    type, parma1, parma2, parma3);
            if (0 < result_info.length) {
                result = result_info[0];
            }
        } catch (Exception e) {
        }
        return result;
    }

    /*
    Game Scene
     */

    public void gameSceneStart() {
        turboAction(GAME_START, 0, 0, null);
    }

    public void gameSceneEnd() {
        turboAction(GAME_END, 0, 0, null);
    }

    /**
     * The game turbo variants pass the duration as parma1; the app variants pass the uid there and
     * the duration as parma2.
     */
    public void gameLongTurbo(int duration) {
        turboAction(GAME_LONG_TURBO, duration, 0, null);
    }

    public void gameShortTurbo(int duration) {
        turboAction(GAME_SHORT_TURBO, duration, 0, null);
    }

    public void gameTurboEnd() {
        turboAction(GAME_TURBO_END, 0, 0, null);
    }

    public void updateGameInfo(String packageName) {
        turboAction(UPDATE_GAME_INFO, 0, 0,packageName);
    }

    /**
     * Sends code 15 with parma1 2 and the thread ids as intArrayA. A non-Integer reply causes a
     * ClassCastException on the cast, and a null reply causes a NullPointerException on unboxing;
     * both are caught and the method returns 0.
     */
    public int unRegisterCriticalThreads(int[] tids) {
        int ret = 0;
        try {
            ret = (Integer) turboAction2(GAME_ACTION_REGISTER_KEY_INFO, 2,0, null, tids, null, null, null);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * The reply is converted to text; when the delegate fails, the default Integer 1 becomes "1",
     * and a null first element becomes "null".
     */
    public String getPhoneInfo(int type) {
        return String.valueOf(turboAction(GET_PHONE_INFO, 0, type,null));
    }

    public String getPhoneInfo(int type, String info) {
        return String.valueOf(turboAction(GET_PHONE_INFO, 0, type, info));
    }

    /**
     * Same as unRegisterCriticalThreads but with parma1 1, and the caller's type passed through as
     * parma2.
     */
    public int registerCriticalThreads(int type, int[] tids) {
        int ret = 0;
        try {
            ret = (Integer) turboAction2(GAME_ACTION_REGISTER_KEY_INFO, 1, type, null, tids, null,null, null);
        } catch (Exception e) {
        }
        return ret;
    }

    /*
    app Scene
     */
    public void appLongTurbo(int myUid, int duration) {
        // uid in parma1 and duration in parma2, matching appShortTurbo.
        turboAction(APP_LONG_TURBO, myUid, duration, null);
    }

    public void appShortTurbo(int myUid, int duration) {
        turboAction(APP_SHORT_TURBO, myUid, duration, null);
    }

    public void appTurboEnd() {
        turboAction(APP_TURBO_END, 0, 0, null);
    }

    /**
     * The scene string goes out as parma3, and the reply comes back as text, with "1" on failure
     * as in getPhoneInfo.
     */
    public String notifySceneInfoToSystem(String scene){
        return String.valueOf(turboAction(APP_INFO_NOTIFY, 0, 0,scene));
    }

    /*
     callback
     */
    CallBack mCallBack;

    /**
     * Each call replaces mCallBack and registers a new binder. Because each binder reads the
     * shared field at transaction time, earlier binders also deliver to the latest listener.
     */
    public void registerCallBack(CallBack callBack,int type){
        mCallBack = callBack;
        GameWatchDelegate.getInstance().execute("callback_register", type, new BBinder());
    }

    /**
     * The only transaction code BBinder handles itself.
     */
    private final static int TRANSACTION_CALL_BACK = 1;

    /**
     * Receives calls from the other side of the binder and unpacks them for the current listener.
     */
    private class BBinder extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_CALL_BACK:
                    // The int must be read before the Bundle, because the sender's write order
                    // fixes the parcel layout.
                    int extraCode = data.readInt();
                    final Bundle extras = new Bundle();
                    extras.readFromParcel(data);
                    // Copying the field to a local makes the null check and the call use the same
                    // reference, even if registerCallBack runs at the same time.
                    CallBack callBack = mCallBack;
                    if (callBack != null) {
                        callBack.onCallBack(extraCode, extras);
                    }
                    // Written even when no listener is set, so the caller sees a normal reply with
                    // no exception.
                    reply.writeNoException();
                    return true;
            }
            // Any other code goes to Binder's default handling, which returns false for unknown
            // codes.
            return super.onTransact(code, data, reply, flags);
        }
    }

    /*
        VAPT
    */

    public int vapt_init_simple() {
        // vapt_init_simple sends INIT with parma1 1 and vapt_init sends it with 2; both return 0
        // when the delegate fails or the reply is not an Integer.
        int ret = 0;
        try {
            ret = (Integer) vaptTurboAction(VAPT_ACTION_INIT, 1, 0, null, null, null, null, null);
        } catch (Exception e) {
        }
        return ret;
    }

    public int vapt_init() {
        int ret = 0;
        try {
            ret = (Integer) vaptTurboAction(VAPT_ACTION_INIT, 2, 0, null, null, null, null, null);
        } catch (Exception e) {
        }
        return ret;

    }

    public int vapt_start(int type) {
        int ret = 0;
        try {
            // vapt_start and vapt_stop share FEATURE_SET: the feature type goes in parma1, and
            // parma2 is 1 to start or 0 to stop.
            ret = (Integer) vaptTurboAction(VAPT_ACTION_FEATURE_SET, type, 1, null, null, null, null, null);
        } catch (Exception e) {
        }
        return ret;
    }

    public int vapt_stop(int type) {
        int ret = 0;
        try {
            ret = (Integer) vaptTurboAction(VAPT_ACTION_FEATURE_SET, type, 0, null, null, null, null, null);
        } catch (Exception e) {
        }
        return ret;
    }

    public int vapt_release() {
        int ret = 0;
        try {
            ret = (Integer) vaptTurboAction(VAPT_ACTION_RELEASE, 0, 0, null, null, null, null, null);
        } catch (Exception e) {
        }
        return ret;
    }

    public int vapt_cpuGpuBaseMonitorPeriod(int type) {
        int ret = 0;
        try {
            // Uses FEATURE_SET with the fixed feature value 130 in parma1, and puts the caller's
            // type in parma2, the reverse of vapt_start.
            ret = (Integer) vaptTurboAction(VAPT_ACTION_FEATURE_SET, 130, type, null, null, null, null, null);
        } catch (Exception e) {
        }
        return ret;
    }

    public boolean vapt_isSupported() {
        boolean ret = false;
        try {
            // On failure vaptTurboAction returns the Integer 0, and casting that to boolean throws
            // a ClassCastException, so the method falls back to false.
            ret = (boolean) vaptTurboAction(VAPT_ACTION_IS_SUPPORT, 0, 0, null, null, null, null, null);
        } catch (Exception e) {
        }
        return ret;
    }

    public String vapt_getAshmemConfig(int[] tids, boolean isStop) {
        // Query 121 with isStop mapped to 1/0 and the thread ids as intArrayA. If the delegate
        // fails, result is Integer 0 and the method returns "0"; "" is returned only when toString
        // throws, as on a null element.
        Object result = vaptTurboAction(VAPT_ACTION_FEATURE_REQUERY, 121, isStop ? 1 : 0, null, tids, null, null, null);
        try {
            return result.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public ParcelFileDescriptor vapt_getAshmem() {
        ParcelFileDescriptor ret = null;
        // Query 120; any reply that is not a ParcelFileDescriptor, including the default 0, gives
        // null.
        Object result = vaptTurboAction(VAPT_ACTION_FEATURE_REQUERY, 120, 0, null, null, null, null, null);
        if (result instanceof ParcelFileDescriptor) {
            ret = (ParcelFileDescriptor) result;
        }
        return ret;
    }

    public int getApiVersion() {
        int ret = 0;
        try {
            // Uses the "turbo2" path, so failure gives 0 rather than turboAction's 1.
            ret = (Integer) turboAction2(ACTION_GET_API_VERSION, 0, 0, null, null, null, null, null);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Like turboAction but with four array parameters and a default of 0.
     */
    private Object turboAction2(int type, int parma1, int parma2 , String parma3, int[] intArrayA, int[] intArrayB, String[] stringArrayA, String[] stringArrayB) {
        Object result = 0;
        try {
            Object[] result_info = GameWatchDelegate.getInstance().execute("turbo2", type,
                    parma1, parma2, parma3, intArrayA, intArrayB, stringArrayA, stringArrayB);
            if (0 < result_info.length) {
                result = result_info[0];
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same shape as turboAction2, but sends the "vaptTurbo" command; the default is also Integer
     * 0.
     */
    private Object vaptTurboAction(int type, int parma1, int parma2 , String parma3, int[] intArrayA, int[] intArrayB, String[] stringArrayA, String[] stringArrayB) {
        Object result = 0;
        try {
            Object[] result_info = GameWatchDelegate.getInstance().execute("vaptTurbo", type,
                    parma1, parma2, parma3, intArrayA, intArrayB, stringArrayA, stringArrayB);
            if (0 < result_info.length) {
                result = result_info[0];
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Lets the caller choose the INIT parma1 value directly, where vapt_init_simple and vapt_init
     * fix it at 1 and 2.
     */
    private int vapt_init(int par1) {
        int ret = 0;
        try {
            ret = (Integer) vaptTurboAction(VAPT_ACTION_INIT, par1, 0, null, null, null, null, null);
        } catch (Exception e) {
        }
        return ret;
    }
    public void receiveVturboBeidouMessage(String[] community,PendingIntent receivePendingIntent) {
        // The Class array must list the target method's parameter types in order, and the values
        // that follow must be in the same order. Exceptions from the proxy are not caught here.
        VturboNetworkProxy.getInstance().invokeVTurboNetworkMethod("receiveVturboBeidouMessage",new Class[]{ String[].class,PendingIntent.class },community,receivePendingIntent);
    }

    public void sendVturboBeidouMessage(String[] community,String message,double destlatitude,double destlongitude,PendingIntent sentPendingIntent) {
        VturboNetworkProxy.getInstance().invokeVTurboNetworkMethod("sendVturboBeidouMessage",new Class[] { String[].class,String.class,double.class,double.class,PendingIntent.class }
        ,community,message,destlatitude,destlongitude,sentPendingIntent);
    }

    public String getVTurboNetworkVersion() {
        try {
            // An empty Class array selects the method with no parameters; any failure, including a
            // wrong reply type, gives null.
            return (String) (VturboNetworkProxy.getInstance().invokeVTurboNetworkMethod("getVTurboNetworkVersion",new Class[]{ }));
        } catch (Exception e) {
            return null;
        }
    }

    public Bundle getVTurboNetworkCarrierInfo() {
        try {
            return (Bundle) (VturboNetworkProxy.getInstance().invokeVTurboNetworkMethod("getVTurboNetworkCarrierInfo",new Class[]{ }));
        } catch (Exception e) {
            return null;
        }
    }

    public Network getVTurboNetworkByIface(String iface) {
        try {
            return (Network) (VturboNetworkProxy.getInstance().invokeVTurboNetworkMethod("getVTurboNetworkByIface",new Class[]{ String.class },iface));
        } catch (Exception e) {
            return null;
        }
    }

    public int getVTurboNetworkCurProcDualDataUsable() {
        try {
            // Casting the Object reply to int unboxes an Integer; a null or non-Integer reply
            // throws, and the method falls back to the sentinel -100.
            return (int) (VturboNetworkProxy.getInstance().invokeVTurboNetworkMethod("getVTurboNetworkCurProcDualDataUsable",new Class[]{ }));
        } catch (Exception e) {
            return -100;
        }
    }

    public int getVTurboNetworkDualDataUsable() {
        try {
            return (int) (VturboNetworkProxy.getInstance().invokeVTurboNetworkMethod("getVTurboNetworkDualDataUsable",new Class[]{ }));
        } catch (Exception e) {
            return -100;
        }
    }

    public boolean isVTurboNetworkNddsIface(String iface) {
        try {
            // A failure or a non-Boolean reply gives false.
            return (boolean) (VturboNetworkProxy.getInstance().invokeVTurboNetworkMethod("isVTurboNetworkNddsIface",new Class[]{ String.class },iface));
        } catch (Exception e) {
            return false;
        }
    }

    public int checkVTurboNetworkAuthenticated(int uid) {
        try {
            return (int) (VturboNetworkProxy.getInstance().invokeVTurboNetworkMethod("checkVTurboNetworkAuthenticated",new Class[]{ int.class },uid));
        } catch (Exception e) {
            return -100;
        }
    }

    public int releaseSocketPriority(String key) {
        try {
            return (int) (VturboNetworkProxy.getInstance().invokeVTurboNetworkMethod("releaseSocketPriority",new Class[]{ String.class },key));
        } catch (Exception e) {
            return -100;
        }
    }

    public int releaseStreamPriority(String key) {
        try {
            return (int) (VturboNetworkProxy.getInstance().invokeVTurboNetworkMethod("releaseStreamPriority",new Class[]{ String.class },key));
        } catch (Exception e) {
            return -100;
        }
    }

    public void releaseVTurboNetworkDualCellularData(VTurboNddsNetworkCallback callback) {
        try {
            // Failures are ignored, so the caller gets no sign that the release did not happen.
            VturboNetworkProxy.getInstance().invokeVTurboNetworkMethod("releaseVTurboNetworkDualCellularData",new Class[]{ VTurboNddsNetworkCallback.class },callback);
        } catch (Exception e) {

        }
    }

    public int requestSocketPriority(String key, String srcip, int srcPort, String destip, String destPort,
            int forward_delay, int forward_jitter, int forward_loss,
            int backward_delay, int backward_jitter, int backward_loss, int act_duration, Bundle bundle) {
        try {
            // Thirteen types in declaration order; srcPort is an int while destPort is a String,
            // and the array must match that.
            return (int) (VturboNetworkProxy.getInstance()
                    .invokeVTurboNetworkMethod("requestSocketPriority",new Class[] { String.class,String.class,int.class,
                    String.class,String.class,int.class,int.class,int.class,int.class,int.class,int.class,
                    int.class,Bundle.class },key,srcip,srcPort,destip,destPort,forward_delay,forward_jitter,
                    forward_loss,backward_delay,backward_jitter,backward_loss,act_duration,bundle));
        } catch (Exception e) {
            return -100;
        }
    }

    public int requestStreamPriority(String key, String destip, String destPort, List<String> ports,
            int speed, int delay, int jitter, int loss, int act_duration, long expire_period, Bundle bundle) {
        try {
            // The ports list is matched as List.class and expire_period as long.class, so the
            // lookup depends on these declared types, not on the runtime classes of the arguments.
            return (int) (VturboNetworkProxy.getInstance()
                    .invokeVTurboNetworkMethod("requestStreamPriority",new Class[] { String.class,String.class,String.class,
                    List.class,int.class,int.class,int.class,int.class,int.class,long.class,Bundle.class }
                    ,key,destip,destPort,ports,speed,delay,jitter,loss,act_duration,expire_period,bundle));
        } catch (Exception e) {
            return -100;
        }
    }

    public int requestVTurboNetworkDualCellularData(VTurboNddsNetworkCallback callback) {
        try {
            return (int) (VturboNetworkProxy.getInstance()
                    .invokeVTurboNetworkMethod("requestVTurboNetworkDualCellularData",new Class[]{ VTurboNddsNetworkCallback.class },callback));
        } catch (Exception e) {
            return -100;
        }
    }

    public Bundle getVTurboSatelliteAvailability(int element) {
        try {
            return (Bundle) (VturboNetworkProxy.getInstance().invokeVTurboNetworkMethod("getVTurboSatelliteAvailability",new Class[]{ int.class },element));
        } catch (Exception e) {
            return null;
        }
    }

    public Bundle queryDevNetQosInfo() {
        try {
            // The public name differs from the remote one: this calls "getVTurboDevNetQosInfo",
            // and queryAppNetQosInfo calls "getVTurboAppNetQosInfo".
            return (Bundle) (VturboNetworkProxy.getInstance().invokeVTurboNetworkMethod("getVTurboDevNetQosInfo",new Class[]{ }));
        } catch (Exception e) {
            return null;
        }
    }

    public Bundle queryAppNetQosInfo() {
        try {
            return (Bundle) (VturboNetworkProxy.getInstance().invokeVTurboNetworkMethod("getVTurboAppNetQosInfo",new Class[]{ }));
        } catch (Exception e) {
            return null;
        }
    }

    public int registerVTurboNetworkEvents(Handler eventHandler, int network) {
        try {
            return (int) (VturboNetworkProxy.getInstance()
                    .invokeVTurboNetworkMethod("registerVTurboNetworkEvents",new Class[] { Handler.class,int.class }
                    ,eventHandler,network));
        } catch (Exception e) {
            return -100;
        }
    }

    public int unregisterVTurboNetworkEvents(Handler eventHandler) {
        try {
            return (int) (VturboNetworkProxy.getInstance()
                    .invokeVTurboNetworkMethod("unregisterVTurboNetworkEvents",new Class[]{ Handler.class },eventHandler));
        } catch (Exception e) {
            return -100;
        }
    }

    public Bundle getVTurboNetworkSceneInfo() {
        try {
            return (Bundle) (VturboNetworkProxy.getInstance().invokeVTurboNetworkMethod("getVTurboNetworkSceneInfo",new Class[]{ }));
        } catch (Exception e) {
            return null;
        }
    }

    public Bundle getVTurboNetworkQoEInfo() {
        try {
            return (Bundle) (VturboNetworkProxy.getInstance().invokeVTurboNetworkMethod("getVTurboNetworkQoEInfo",new Class[]{ }));
        } catch (Exception e) {
            return null;
        }
    }

    public int notifyDataStallToSystem(int pii_, int chnlmode_, Bundle params) {
        try {
            return (int) (VturboNetworkProxy.getInstance()
                    .invokeVTurboNetworkMethod("notifyDataStallToSystem",new Class[]{ int.class,int.class,Bundle.class }
                    ,pii_,chnlmode_,params));
        } catch (Exception e) {
            return -100;
        }
    }

    public int getVTurboNetworkCapabilities() {
        try {
            // Failure gives 0 here, not the -100 used by the other int network calls.
            return (int) (VturboNetworkProxy.getInstance().invokeVTurboNetworkMethod("getVTurboNetworkCapabilities",new Class[]{ }));
        } catch (Exception e) {
            return 0;
        }
    }


    /*
        wlan_dualchannel call method
    */
    public int getDualWifiEnabledState(Context context){
        // Returns 0 for a null context, a failed reflective call or a null reply.
        int ret = 0;
        if(context == null) {
            return ret;
        }
        try{
            // The method is found by name on WifiManager and called on the context's Wi-Fi
            // service.
            ret = (Integer) ReflectUtil.invokeMethod(getWM(context),WifiManager.class.getName(),"getDualWifiEnabledState");
        }catch (Exception e){}
        return ret;
    }
    public boolean checkPermission(String permission){
        boolean bRet = false;
        try {
            // A permission check goes through the delegate; an empty reply, a non-Boolean first
            // element or an exception all give false.
            Object[] results = GameWatchDelegate.getInstance().execute("checkPermission", permission);
            if(results.length > 0){
                bRet = (Boolean) results[0];
            }
        } catch (Exception e) {}
        return bRet;
    }
    public boolean supportDualWifi(Context context){
        boolean bRet =false;
        if(context == null) {
            return bRet;
        }
        try {
            Object result = ReflectUtil.invokeMethod(getWM(context), WifiManager.class.getName(), "supportDualWifi");
            // A null reply keeps false, and a non-Boolean reply throws a ClassCastException that
            // the catch also turns into false.
            if(result!=null){
                bRet = (boolean)result;
            }
        }catch (Exception e){

        }
        return bRet;
    }

    public NetworkInfo getNetworkInfoForExtWifi(Context context){
        NetworkInfo ret = null;
        if(context == null) {
            return ret;
        }
        try{
            // Returns null for a null context, an exception or a reply that is not a NetworkInfo.
            ret = (NetworkInfo) ReflectUtil.invokeMethod(getWM(context),WifiManager.class.getName(),"getNetworkInfoForExtWifi");
        }catch (Exception e){

        }
        return ret;
    }
}
