/*
 * Client-side facade over a remote algorithm service. It creates and destroys VivoAlgoContext
 * objects, reads algorithm, output-frame, clarity and version data from a content provider, and
 * binds or unbinds through ServiceConnection. Every provider query opens a cursor on one path,
 * walks the rows by position, copies columns by index and closes the cursor, and a null cursor is
 * turned into a RemoteException. Version strings are cached in static fields that
 * getRemoteServiceVersion fills lazily from mContext, so isSupport or bindService must store a
 * context before the version getters or isRemoteExist can reach the provider.
 */
package com.vivo.vivo3rdalgointerface;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.android.vcamera.internal.RemoteExceptionLogger;
import com.android.vcamera.internal.RemoteExceptions;
import com.vivo.vivo3rdalgointerface.exception.ServiceConnectFailedException;
import com.vivo.vivo3rdalgointerface.exception.ServiceNotConnectException;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.algosupport.AlgoInfo;
import com.vivo.vivo3rdalgoservice.algosupport.FrameInfo;
import com.vivo.vivo3rdalgoservice.callback.ServiceCallback;
import com.vivo.vivo3rdalgoservice.datastruct.DestroyParam;
import com.vivo.vivo3rdalgoservice.debug.Log;

import java.util.ArrayList;
import java.util.List;

public class VivoAlgoInterface {
    private static final Log.Tag TAG = new Log.Tag("VivoAlgoInterface");
    /**
     * Number of version-read attempts in tryGetVasSupport before it falls back to probing the
     * provider; with sleeps of 10, 20, 30 and 40 ms, the retries wait at most 100 ms in total.
     */
    private static final long RETRY_GET_SERVICE_VERSION = 4;
    /**
     * Shared instance returned by getInstance; isSupport writes its mContext directly, and
     * tryGetVasSupport reads versions through it.
     */
    static VivoAlgoInterface mInstance = new VivoAlgoInterface();
    /**
     * Service half of the provider's version string (the part before "_"); static and null until
     * one parse succeeds, so each getter retries the remote read while it is still null.
     */
    private static String mServiceVersion = null;
    /**
     * Native half of the version string (the part after "_"), cached and filled together with
     * mServiceVersion.
     */
    private static String mServiceNativeVersion = null;
    /**
     * Lowest native version tryGetVasSupport accepts; it is public and not final, so an assignment
     * anywhere changes the threshold for every later check.
     */
    public static int VAS_NATIVE_VERSION_BASE = 1000000;
    /**
     * Context used by getRemoteServiceVersion and isRemoteExist; while it is null, both end up in
     * their exception handlers and report no version or no provider.
     */
    private Context mContext = null;

    /**
     * Failures of create are only logged, so a context object is returned even when creation
     * failed, and the caller cannot tell from the return value alone.
     */
    public VivoAlgoContext createAlgoContext() {
        Log.d(TAG, "create algo context");

        VivoAlgoContext context = new VivoAlgoContext();

        try {
            context.create();
        } catch (RemoteException e) {
            RemoteExceptionLogger.log(e, new StringBuilder("create algo context, RemoteException: "), TAG);
        } catch (ServiceNotConnectException e) {
            Log.e(TAG, "create algo context, ServiceNotConnectException: " + e.getMessage());
        }

        return context;
    }

    /**
     * RemoteException reaches the caller, while a ServiceNotConnectException is only logged and
     * the call returns normally.
     */
    public void destroyAlgoContext(VivoAlgoContext context) throws RemoteException {
        Log.d(TAG, "destroy algo context");

        try {
            context.destroy(new DestroyParam(false));
        } catch (ServiceNotConnectException e) {
            Log.e(TAG, "destroy algo context, ServiceNotConnectException: " + e.getMessage());
        }
    }

    /**
     * Builds one AlgoInfo per row: column 0 is the name, column 1 the version and column 2 an
     * optional metadata string that is parsed into extraInfo; rows with null metadata keep no
     * extraInfo.
     */
    public List<AlgoInfo> queryAlgoInfoList(Context context) throws RemoteException {
        Log.d(TAG, "queryAlgoInfoList E");
        List<AlgoInfo> list = new ArrayList<AlgoInfo>();
        Cursor cursor = null;
        Uri uri;
        uri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/allAlgoInfo");
        cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            throw RemoteExceptions.createRemoteException(TAG, "queryAlgoInfoList failed, cursor is null",
                    "queryAlgoInfoList failed, cursor is null");
        }
        int rowCount = cursor.getCount();
        Log.d(TAG, "queryAlgoInfoList row count " + rowCount);
        for (int i = 0; i < rowCount; i++) {
            cursor.moveToPosition(i);
            AlgoInfo algoInfo = new AlgoInfo();
            algoInfo.algoName = cursor.getString(0);
            algoInfo.algoVersion = cursor.getString(1);
            String metaData = cursor.getString(2);
            if (metaData != null) {
                algoInfo.extraInfo = new CaptureResultComposition();
                // start begins at 1, so the first character of the metadata (such as an opening
                // brace) is skipped. Each comma closes a pair, and the colon search runs from
                // start+1 to end-2, so key and value each have at least one character. For
                // "{a:1,bb:22,}", the comma at 4 gives a=1, and the comma at 10 gives bb=22. Text
                // after the last comma is never read.
                int start = 1;
                int end = 0;
                for (int m = 0; m < metaData.length(); m++) {
                    if (metaData.charAt(m) == ',') {
                        end = m;
                        for (int n = start + 1; n < end - 1; n++) {
                            if (metaData.charAt(n) == ':') {
                                String key = metaData.substring(start, n);
                                String value = metaData.substring(n + 1, end);
                                algoInfo.extraInfo.putMetadata(key, value);
                            }
                        }
                        start = m + 1;
                    }
                }
            }
            list.add(algoInfo);
        }
        cursor.close();

        Log.d(TAG, "queryAlgoInfoList X, list size " + list.size());
        return list;
    }

    /**
     * algoName is passed as the selection argument, so the provider chooses the rows. Columns are
     * camera type, format, and minimum and maximum frame numbers, in that order.
     */
    public List<FrameInfo> queryAlgoOutputFramesInfo(Context context, String algoName) throws RemoteException {

        Log.d(TAG, "queryAlgoOutputFramesInfo E " + algoName);
        List<FrameInfo> list = new ArrayList<FrameInfo>();
        Cursor cursor = null;
        Uri uri;
        uri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/outFrameInfo");
        cursor = context.getContentResolver().query(uri, null, algoName, null, null);
        if (cursor == null) {
            throw RemoteExceptions.createRemoteException(TAG, "queryAlgoOutputFramesInfo failed, cursor is null",
                    "queryAlgoOutputFramesInfo failed, cursor is null");
        }

        int rowCount = cursor.getCount();
        for (int i = 0; i < rowCount; i++) {
            cursor.moveToPosition(i);
            FrameInfo frameInfo = new FrameInfo();
            frameInfo.cameraType = cursor.getString(0);
            frameInfo.format = cursor.getString(1);
            frameInfo.minFrameNumber = cursor.getInt(2);
            frameInfo.maxFrameNumber = cursor.getInt(3);
            list.add(frameInfo);
        }
        cursor.close();
        Log.d(TAG, "queryAlgoOutputFramesInfo X, ret = " + list);
        return list;
    }

    /**
     * True when any row's column 0 equals algoName exactly. The loop does not stop at a match, and
     * algoName must be non-null because compareTo is called on it.
     */
    public boolean queryAlgoSupport(Context context, String algoName) throws RemoteException {
        Log.d(TAG, "queryAlgoSupport E " + algoName);

        Cursor cursor = null;
        Uri uri;
        uri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/allAlgoInfo");
        cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            throw RemoteExceptions.createRemoteException(TAG, "queryAlgoSupport failed, cursor is null",
                    "queryAlgoSupport failed, cursor is null");
        }
        boolean support = false;
        int rowCount = cursor.getCount();
        for (int i = 0; i < rowCount; i++) {
            cursor.moveToPosition(i);
            if (algoName.compareTo(cursor.getString(0)) == 0) {
                support = true;
            }
        }
        cursor.close();

        Log.d(TAG, "queryAlgoSupport X, " + algoName + " support = " + support);

        return support;
    }

    /**
     * The loop does not break, so if several rows share the name, the version from the last
     * matching row is returned. Null is returned when no row matches.
     */
    public String queryAlgoVersion(Context context, String algoName) throws RemoteException {
        Log.d(TAG, "queryAlgoVersion VAS E " + algoName);
        Cursor cursor = null;
        Uri uri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/allAlgoInfo");
        cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            throw RemoteExceptions.createRemoteException(TAG, "queryAlgoVersion failed, cursor is null",
                    "queryAlgoVersion failed, cursor is null");
        }
        String ver = null;
        int rowCount = cursor.getCount();
        for (int i = 0; i < rowCount; i++) {
            cursor.moveToPosition(i);
            if (algoName.compareTo(cursor.getString(0)) == 0) {
                ver = cursor.getString(1);
            }
        }
        cursor.close();

        Log.d(TAG, "queryAlgoVersion X, " + algoName + " ver = " + ver);

        return ver;
    }

    /**
     * Merges the parsed column-2 metadata of every row whose name matches into one composition;
     * with no match, an empty composition is returned.
     */
    public CaptureResultComposition queryCaptureResultComposition(Context context, String algoName) throws RemoteException {
        Log.d(TAG, "queryCaptureResultComposition E " + algoName);
        String temp;
        CaptureResultComposition metaData = new CaptureResultComposition();

        Cursor cursor = null;
        Uri uri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/allAlgoInfo");

        cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            throw RemoteExceptions.createRemoteException(TAG, "queryCaptureResultComposition failed, cursor is null",
                    "queryCaptureResultComposition failed, cursor is null");
        }
        Log.d(TAG, "queryCaptureResultComposition cursor count:" + cursor.getCount());

        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            Log.d(TAG, "queryCaptureResultComposition cursor algoName:" + cursor.getString(0));
            if (algoName.compareTo(cursor.getString(0)) == 0) {
                temp = cursor.getString(2);
                if (temp != null) {
                    int start = 1;
                    int end = 0;
                    for (int m = 0; m < temp.length(); m++) {
                        if (temp.charAt(m) == ',') {
                            end = m;
                            // This scan begins at start rather than start+1, so a colon directly
                            // after the previous comma still yields a pair, with an empty key.
                            for (int n = start; n < end - 1; n++) {
                                if (temp.charAt(n) == ':') {
                                    String key = temp.substring(start, n);
                                    String value = temp.substring(n + 1, end);
                                    metaData.putMetadata(key, value);
                                }
                            }
                            start = m + 1;
                        }
                    }
                }
            }
        }
        cursor.close();
        Log.d(TAG, "queryCaptureResultComposition X,");

        return metaData;
    }

    /**
     * Reads the clarityInfo path and stops at the first row whose column 0 equals algoName.
     */
    public boolean queryFrameClaritySupport(Context context, String algoName) throws RemoteException {
        Log.d(TAG, "queryFrameClaritySupport E " + algoName);
        Cursor cursor = null;
        Uri uri;
        uri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/clarityInfo");
        cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            throw RemoteExceptions.createRemoteException(TAG, "queryFrameClaritySupport failed, cursor is null",
                    "queryFrameClaritySupport failed, cursor is null");
        }

        boolean result = false;

        int rowCount = cursor.getCount();
        for (int i = 0; i < rowCount; i++) {
            cursor.moveToPosition(i);
            if (algoName.compareTo(cursor.getString(0)) == 0) {
                result = true;
                break;
            }
        }

        cursor.close();
        Log.d(TAG, "queryFrameClaritySupport X, ret = " + result);

        return result;
    }

    /**
     * Returns column 0 of every clarityInfo row in cursor order; an empty cursor yields an empty
     * list.
     */
    public List<String> queryFrameClaritySupportList(Context context) throws RemoteException {
        Log.d(TAG, "queryFrameClaritySupportList E");
        Cursor cursor = null;
        Uri uri;
        List<String> list = new ArrayList<String>();
        uri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/clarityInfo");
        cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            throw RemoteExceptions.createRemoteException(TAG, "queryFrameClaritySupportList failed, cursor is null",
                    "queryFrameClaritySupportList failed, cursor is null");
        }

        int rowCount = cursor.getCount();
        for (int i = 0; i < rowCount; i++) {
            cursor.moveToPosition(i);
            list.add(cursor.getString(0));
        }

        cursor.close();
        Log.d(TAG, "queryFrameClaritySupportList X");

        return list;
    }

    /**
     * A null context returns null instead of throwing. Only the first row is read, and an empty
     * cursor also gives null.
     */
    public String queryServiceVersion(Context context) throws RemoteException {
        Log.d(TAG, "queryServiceVersion E");
        if (context == null) {
            Log.e(TAG, "queryServiceVersion failed, context is null");
            return null;
        }
        Cursor cursor = null;
        Uri uri;
        uri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/serviceVersion");
        cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            throw RemoteExceptions.createRemoteException(TAG, "queryServiceVersion failed, cursor is null",
                    "queryServiceVersion failed, cursor is null");
        }
        String ver = null;
        if (cursor.getCount() > 0) {
            cursor.moveToPosition(0);
            ver = cursor.getString(0);
        } else {
            Log.e(TAG, "queryServiceVersion failed, cursor count == 0");
        }
        cursor.close();

        Log.d(TAG, "queryServiceVersion X, ver = " + ver);

        return ver;
    }

    /**
     * Logs the fixed SDK version on every call and always returns the same static instance.
     */
    public static VivoAlgoInterface getInstance() {
        Log.d(TAG, "sdkVersion " + getSdkVersion());
        return mInstance;
    }

    private void getRemoteServiceVersion() {
        try {
            String allServiceVersion = queryServiceVersion(mContext);
            String[] versions = allServiceVersion.split("_");
            if (versions.length == 2) {
                mServiceVersion = versions[0];
                mServiceNativeVersion = versions[1];
            } else {
                Log.e(TAG, "analyze service version failed, " + allServiceVersion);
            }
        } catch (Exception e) {
            Log.e(TAG, "get service version failed, " + e.getMessage());
        }
    }

    /**
     * True whenever the provider returns any cursor, empty or not. A null mContext or a query
     * exception is caught, and the result is false.
     */
    public boolean isRemoteExist() {
        Cursor cursor = null;
        boolean result = false;
        try {
            Uri uri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/serviceVersion");
            cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                Log.e(TAG, "isRemoteExist failed, cursor is null");
            } else {
                result = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "isRemoteExist", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * A failed remote read leaves the cache null, so the next call queries the provider again.
     */
    public String getServiceVersion() {
        if (mServiceVersion != null) {
            return mServiceVersion;
        }

        getRemoteServiceVersion();
        return mServiceVersion;
    }

    /**
     * Shares getRemoteServiceVersion with getServiceVersion, so one successful read fills both
     * caches.
     */
    public String getServiceNativeVersion() {
        if (mServiceNativeVersion != null) {
            return mServiceNativeVersion;
        }
        getRemoteServiceVersion();
        return mServiceNativeVersion;
    }

    public static String getSdkVersion() {
        return "1.1.0.39";
    }

    /**
     * Stores the context on the shared instance first, because the version reads inside
     * tryGetVasSupport query through mContext. It may throw RuntimeException when the provider is
     * absent.
     */
    public static boolean isSupport(Context activityContext) {
        mInstance.mContext = activityContext;
        return tryGetVasSupport();
    }

    public boolean isServiceVersionSatisfied(String theVersion) {
        String curVersion = getServiceVersion();
        return isVersionSatisfied(curVersion, theVersion);
    }

    public static boolean isVersionSatisfied(String curVersion, String theVersion) {
        if (curVersion == null || theVersion == null) {
            Log.e(TAG, "check version failed, version is null");
            return false;
        }
        String[] curVersionSegments = curVersion.split("\\.");
        String[] theVersionSegments = theVersion.split("\\.");
        if (curVersionSegments.length != 4 || theVersionSegments.length != 4) {
            Log.e(TAG, "check version failed, version segment number != 4, " + curVersion + " " + theVersion);
            return false;
        }
        for (int i = 0; i < 4; i++) {
            int curVersionValue = Integer.parseInt(curVersionSegments[i]);
            int theVersionValue = Integer.parseInt(theVersionSegments[i]);
            if (curVersionValue > theVersionValue) {
                return true;
            } else if (curVersionValue < theVersionValue) {
                return false;
            }
        }
        return true;
    }
    private static boolean tryGetVasSupport() {
        Log.e(TAG, "There is something wrong with AlgoService");
        for (int i = 0; i < RETRY_GET_SERVICE_VERSION; i++) {
            String version = mInstance.getServiceVersion();
            String nativeVersion = mInstance.getServiceNativeVersion();
            Log.d(TAG, "is support, version: " + version + ", native: " + nativeVersion);
            if (version != null && nativeVersion != null) {
                return isVersionSatisfied(version, "1.1.0.0") && Integer.parseInt(nativeVersion) >= VAS_NATIVE_VERSION_BASE ? true : false;
            } else {
                Log.w(TAG, "retry time " + (i + 1));
                try {
                    // An InterruptedException is only logged, and the loop goes on to the next
                    // attempt.
                    Thread.sleep(10 * (i + 1));
                } catch (InterruptedException e) {
                    Log.e(TAG, "tryGetVasSupport has exception");
                }
            }
        }
        if (mInstance.isRemoteExist()) {
            String version = mInstance.getServiceVersion();
            String nativeVersion = mInstance.getServiceNativeVersion();
            Log.d(TAG, "is support, version: " + version + ", native: " + nativeVersion);
            if (version != null && nativeVersion != null) {
                return isVersionSatisfied(version, "1.1.0.0") && Integer.parseInt(nativeVersion) >= VAS_NATIVE_VERSION_BASE ? true : false;
            }
            return false;
        } else {
            throw new RuntimeException("Failed to get VAS Capability of AlgoService");
        }
    }

    /**
     * Delegates to the ServiceConnection singleton, which bindService and unbindService also use.
     */
    public boolean isServiceConnected() {
        return ServiceConnection.getInstance().isServiceConnected();
    }

    /**
     * Stores the context for later version reads and registers the callback before calling
     * bindService, so the callback is already set when binding starts.
     */
    public void bindService(Context context, ServiceCallback cb)
            throws ServiceConnectFailedException {
        Log.d(TAG, "bindService E " + (context != null) + " cb " + (cb != null));
        mContext = context;
        ServiceConnection.getInstance().setServiceCallback(cb);
        ServiceConnection.getInstance().bindService(context);
        Log.d(TAG, "bindService X");
    }

    /**
     * Only unbinds; mContext and the cached versions are left as they are, so later version
     * getters still return the cached values.
     */
    public void unbindService(Context context) {
        Log.d(TAG, "unbindService E " + (context != null));
        ServiceConnection.getInstance().unbindServiceInstantly(context);
        Log.d(TAG, "unbindService X");
    }


}
