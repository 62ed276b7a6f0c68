/*
 * Drives a program, slot and file-upload service through StreamApiService with RxJava and reports
 * to a LoadingViewCallback on the main thread. queryProgramList fills programMap with program ids
 * and names. getProgramSetting picks the current program by name, sets curProgramId and stores
 * that program's bucket id and slot names. getSlotList formats those slots, and requestUpload and
 * uploadFile act on the current program's bucket, so they expect the query and setting calls to
 * have run first. A response counts as success only when its error code equals SUCCESS_CODE.
 * Running uploads sit in a static map keyed by file name, so cancelUpload can stop one from
 * anywhere.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.gardario.android.anywhere.mediastrem.models.GetProgramSettingResultBean;
import com.gardario.android.anywhere.mediastrem.models.ImportSourceFileBean;
import com.gardario.android.anywhere.ppstream.model.QueryProgramListBody;
import com.gardario.android.anywhere.ppstream.model.QueryProgramListResult;
import com.gardario.android.anywhere.ppstream.model.SlotInfoBean;
import com.gardario.android.anywhere.ppstream.model.StreamResultBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PpUploadPresenter {

    private static final String TAG = "TVUPPUploadPresenter";

    private static final String FILE_NAME_PREFIX = "TVU_";
    private static final String MIME_OCTET_STREAM = "application/octet-stream";
    /**
     * Sent as the directory name in requestUpload and as the app id in uploadStream.
     */
    private static final String APP_ID = "tvuanywhere";
    private static final String SUCCESS_CODE = "0x0";
    /**
     * parseSlotList keeps only slots whose source type equals this value.
     */
    private static final int SLOT_SOURCE_TYPE = 100;
    /**
     * Minimum gap in milliseconds between two queryProgramList requests.
     */
    private static final int QUERY_INTERVAL_MS = 500;
    private static final int FIRST_PAGE = 1;
    /**
     * The program list is fetched as one page of up to this many records; no later page is ever
     * requested.
     */
    private static final int MAX_PAGE_SIZE = 999;
    /**
     * Upload progress below this value is forwarded as it arrives; the value itself is shown only
     * after the import step succeeds.
     */
    private static final int PROGRESS_COMPLETE = 100;

    /**
     * Static, so it is shared by all presenters. It is keyed by file name, so a second upload with
     * the same name overwrites the first entry and cancelUpload then reaches only the newer one.
     */
    private static final Map<String, Disposable> uploadDisposables = new ConcurrentHashMap<>();

    private final StreamApiService apiService;

    private final LoadingViewCallback view;

    /**
     * Program id to program info.
     */
    private Map<Long, ProgramInfo> programMap;

    /**
     * Zero until getProgramSetting resolves a name to a positive id. The upload steps read it when
     * they run, not when they were started.
     */
    private long curProgramId;

    /**
     * 记录上次查询列表的时间，避免频繁查询
     */
    private long lastQueryTime = 0;

    /**
     * Underscore-separated year, month, day, hour, minute and second, so generated names contain
     * no spaces or colons.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

    public PpUploadPresenter(Context context, LoadingViewCallback view) {
        this.view = view;
        apiService = UploadApiHelper.getInstance().getApiService();
    }

    public static void cancelUpload(String key) {
        // Empty or null keys are ignored.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Disposable disposable = uploadDisposables.get(key);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Removed even when the subscription was already disposed, so the map keeps no finished
        // entries.
        uploadDisposables.remove(key);
    }

    public static String generateFileName() {
        long timestamp = System.currentTimeMillis();
        return FILE_NAME_PREFIX + DATE_FORMAT.format(new Date(timestamp));
    }

    /**
     * Each of the three show/hide pairs brackets one request. The show method runs as the
     * doOnSubscribe consumer and the hide method as the doFinally action, which is why they
     * declare throws Exception.
     */
    private void showLoadingForQuery(Disposable disposable) throws Exception {
        if (view != null) {
            view.showError("");
        }
    }

    private void hideLoadingForQuery() throws Exception {
        if (view != null) {
            view.onHideLoadingView();
        }
    }

    private void showLoadingForSetting(Disposable disposable) throws Exception {
        if (view != null) {
            view.showError("");
        }
    }

    private void hideLoadingForSetting() throws Exception {
        if (view != null) {
            view.onHideLoadingView();
        }
    }

    private void showLoadingForUpload(Disposable disposable) throws Exception {
        if (view != null) {
            view.showError("");
        }
    }

    private void hideLoadingForUpload() throws Exception {
        if (view != null) {
            view.onHideLoadingView();
        }
    }

    private List<String> parseSlotList(GetProgramSettingResultBean.SourceDTO source) {
        List<String> slotList = new ArrayList<>();
        if (source != null) {
            // Round-trips the slots through JSON to get a typed map whose keys are expected to be
            // s1, s2 and so on.
            final Map<String, SlotInfoBean> slotMap = JsonUtils.fromJson(
                    JsonUtils.toJson(source.getSlots()),
                    new TypeToken<Map<String, SlotInfoBean>>() {
                    }.getType());
            // get slot index from slot list
            for (int i = 0; i < slotMap.size(); i++) {
                // Probes s1 through sN, where N is the map size. For example, keys s1, s2 and s3
                // with only s2 of source type 100 give [s2]; a key outside that sequence is never
                // probed.
                String shimNo = String.format("s%d", (i + 1));
                SlotInfoBean slot = slotMap.get(shimNo);
                if (slot != null && slot.getSourceType() == SLOT_SOURCE_TYPE) {
                    slotList.add(shimNo);
                }
            }
        }
        return slotList;
    }

    public void requestUpload(String fileName) {
        // Uses the current program. Without a cached entry for curProgramId, nothing is sent and
        // no error is reported.
        ProgramInfo info = programMap.get(curProgramId);
        if (info == null) {
            return;
        }
        RequestUploadBody body = new RequestUploadBody();
        body.setBucketId(info.getBucketId());
        body.setDirectoryName(APP_ID);
        body.setFileName(fileName);
        Logger3.debug(TAG, "requestUploadForSDK: body = " + body);
        // The first subscribeOn runs the request on the io scheduler. The second makes
        // subscription, and so showLoadingForUpload, happen on the main thread. observeOn delivers
        // results on the main thread, and doFinally hides the loading view after completion, error
        // or disposal.
        apiService.requestUploadForSdk(body)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showLoadingForUpload)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::hideLoadingForUpload)
                .subscribe(new Observer<StreamResultBean<UploadResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(StreamResultBean<UploadResult> httpResponse) {
                        Logger3.debug(TAG, "requestUploadForSDK: onNext httpResponse = " + httpResponse);
                        String errorCode = httpResponse.getErrorCode();
                        String errorInfo = httpResponse.getErrorInfo();
                        // On success, a non-null result's handle method does the rest. Failures
                        // are only logged and the view is not told.
                        if (SUCCESS_CODE.equals(errorCode)) {
                            UploadResult bean = httpResponse.getResult();
                            if (bean != null) {
                                bean.handle();
                            }
                        } else {
                            Logger3.debug(TAG, "requestUploadForSDK: onNext errorInfo = " + errorInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger3.error(TAG, "requestUploadForSDK: onError msg = " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void uploadFile(String filePath, final String fileName, final int slotIndex) {
        Logger3.debug(TAG,
                "uploadFile: path = " + filePath + ", name = " + fileName + ", slotIndex = " + slotIndex);
        // Rejects an empty path or name and negative slot indexes before any request; slot 0
        // passes.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName) || slotIndex < 0) {
            Logger3.error(TAG, "uploadFile: filePath or fileName is invalid!");
            return;
        }
        // Needs programMap filled and a cached entry for curProgramId holding the bucket id stored
        // by getProgramSetting.
        ProgramInfo info = programMap.get(curProgramId);
        if (info == null) {
            Logger3.error(TAG, "uploadFile: not find program id!");
            return; // invalid program
        }
        // Chains three calls: fetch the bucket, stream the file into it, then import the uploaded
        // file into the slot. A failed step becomes a StreamResultBean with the same code and
        // info, which the next step passes on unchanged, so onNext reports the first failure. For
        // example, if getBucket answers with a non-success code, no upload or import is made and
        // the view shows that code.
        apiService.getBucket(info.getBucketId())
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<StreamResultBean<BucketResult>, ObservableSource<StreamResultBean<UploadFileResult>>>() {
                    @Override
                    public ObservableSource<StreamResultBean<UploadFileResult>> apply(StreamResultBean<BucketResult> bucketResult) throws Exception {
                        Logger3.debug(TAG, "uploadFile: apply bucketResult = " + bucketResult);
                        String errorCode = bucketResult.getErrorCode();
                        String errorInfo = bucketResult.getErrorInfo();
                        if (SUCCESS_CODE.equals(errorCode)) {
                            BucketResult result = bucketResult.getResult();
                            FileUploader uploader = new FileUploader(
                                    filePath,
                                    MIME_OCTET_STREAM,
                                    new FileUploader.UploadProgressListener() {
                                        @Override
                                        public void onProgressUpdate(int percent) {
                                            Logger3.debug(TAG,
                                                    "uploadFile onProgressUpdate: " + percent + ", fileName = " + fileName);
                                            // Values below 100 are shown as they arrive; 100 is
                                            // held back so the view marks completion only after
                                            // the import succeeds.
                                            if (view != null && percent < PROGRESS_COMPLETE) {
                                                view.showProgress(fileName, percent);
                                            }
                                        }
                                    });
                            // The bucket id is sent as text together with the file name and
                            // APP_ID; the uploader supplies the file body and the progress
                            // callbacks.
                            return apiService.uploadStream(String.valueOf(result.getId()), fileName,
                                    APP_ID, uploader);
                        } else {
                            StreamResultBean<UploadFileResult> httpResponse = new StreamResultBean<>();
                            httpResponse.setErrorCode(errorCode);
                            httpResponse.setErrorInfo(errorInfo);
                            return Observable.just(httpResponse);
                        }
                    }
                })
                .flatMap(new Function<StreamResultBean<UploadFileResult>, ObservableSource<StreamResultBean<Object>>>() {
                    @Override
                    public ObservableSource<StreamResultBean<Object>> apply(StreamResultBean<UploadFileResult> uploadResult) throws Exception {
                        Logger3.debug(TAG, "uploadFile: apply uploadResult = " + uploadResult);
                        String errorCode = uploadResult.getErrorCode();
                        String errorInfo = uploadResult.getErrorInfo();
                        if (SUCCESS_CODE.equals(errorCode)) {
                            UploadFileResult result = uploadResult.getResult();
                            if (result == null) {
                                // A success code without a result ends the chain through onError
                                // instead of onNext.
                                return Observable.error(new Throwable("The result of upload file is null!"));
                            }
                            // start to import file to slot.
                            ImportSourceFileBean body = new ImportSourceFileBean();
                            // curProgramId is read here, when this step runs, so a
                            // getProgramSetting call made during the upload changes the target
                            // program.
                            body.setProgramId(curProgramId);
                            body.setSourceType("File");
                            // The slot is sent as its number in text, so slotIndex 2 becomes "2".
                            body.setFileShimNo(String.valueOf(slotIndex));
                            List<String> fileList = new ArrayList<>();
                            fileList.add(result.getFileId());
                            body.setFileIds(fileList);
                            Logger3.debug(TAG, "importSource: body = " + body);
                            return apiService.importSourceFile(body);
                        } else {
                            StreamResultBean<Object> httpResponse = new StreamResultBean<>();
                            httpResponse.setErrorCode(errorCode);
                            httpResponse.setErrorInfo(errorInfo);
                            return Observable.just(httpResponse);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StreamResultBean<Object>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger3.debug(TAG, "uploadFile: onSubscribe ");
                        // Registered under the file name so cancelUpload can dispose of this
                        // chain; onError and onComplete remove it again.
                        uploadDisposables.put(fileName, d);
                    }

                    @Override
                    public void onNext(StreamResultBean<Object> httpResponse) {
                        Logger3.debug(TAG, "uploadFile: onNext httpResponse = " + httpResponse);
                        String errorCode = httpResponse.getErrorCode();
                        String errorInfo = httpResponse.getErrorInfo();
                        if (SUCCESS_CODE.equals(errorCode)) {
                            if (view != null) {
                                // Success of the whole chain is shown as complete progress.
                                view.showProgress(fileName, PROGRESS_COMPLETE);
                            }
                        } else {
                            if (view != null) {
                                view.showMessage("Failed to upload file: " + errorInfo + " : " + errorCode);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger3.error(TAG, "uploadFile: onError msg = " + e.getMessage());
                        uploadDisposables.remove(fileName);
                        if (view != null) {
                            view.showMessage("Failed to upload file: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger3.debug(TAG, "uploadFile: onComplete ");
                        uploadDisposables.remove(fileName);
                    }
                });
    }

    /**
     * Linear scan that returns -1 when the map is missing, the name is empty or no program
     * matches. With duplicate names, the first match in the map's iteration order wins.
     */
    public long getProgramIdByName(String programName) {
        if (programMap == null || TextUtils.isEmpty(programName)) {
            return -1;
        }
        for (Map.Entry<Long, ProgramInfo> entry : programMap.entrySet()) {
            Long id = entry.getKey();
            if (programName.equals(entry.getValue().getName())) {
                return id;
            }
        }
        return -1;
    }

    public List<String> getProgramNames() {
        if (programMap == null) {
            // Returns the shared immutable empty list rather than a new one. When the map exists,
            // names come in the map's iteration order, not the server's order.
            return Collections.emptyList();
        } else {
            List<String> names = new ArrayList<>();
            for (ProgramInfo info : programMap.values()) {
                names.add(info.getName());
            }
            return names;
        }
    }

    public void getProgramSetting(String programName) {
        long programId = getProgramIdByName(programName);
        // Ids of zero or below, including the -1 for unknown names, stop here without touching
        // curProgramId.
        if (programId <= 0) {
            Logger3.error(TAG, "getProgramSetting: invalid program id, programName = " + programName);
            return;
        }
        // update current program id
        curProgramId = programId;
        // curProgramId has already changed by this point and stays changed even if the request
        // fails.
        apiService.getProgramSetting(programId, false)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showLoadingForSetting)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::hideLoadingForSetting)
                .subscribe(new Observer<StreamResultBean<GetProgramSettingResultBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(StreamResultBean<GetProgramSettingResultBean> httpResponse) {
                        Logger3.debug(TAG, "getProgramSetting: onNext httpResponse = " + httpResponse);
                        String errorCode = httpResponse.getErrorCode();
                        String errorInfo = httpResponse.getErrorInfo();
                        if (SUCCESS_CODE.equals(errorCode)) {
                            GetProgramSettingResultBean bean = httpResponse.getResult();
                            if (bean != null) {
                                // programId is this call's own id, so a response updates the
                                // program it asked for even if curProgramId has since moved on.
                                ProgramInfo info = programMap.get(programId);
                                if (info != null) {
                                    info.setBucketId(bean.getDriveBucketId());
                                    info.setSlotNames(parseSlotList(bean.getSource()));
                                }
                                if (view != null) {
                                    // The dialog closes only when the response carries a result.
                                    view.dismissDialog();
                                }
                            }
                        } else {
                            Logger3.error(TAG, "getProgramSetting: onNext errorInfo = " + errorInfo);
                            if (view != null) {
                                view.showMessage("Failed to get program setting: " + errorInfo + " : " + errorCode);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger3.error(TAG, "getProgramSetting: onError msg = " + e.getMessage());
                        if (view != null) {
                            view.showMessage("Failed to get program setting: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public List<String> getSlotList() {
        List<String> slotList = new ArrayList<>();
        if (programMap == null || curProgramId <= 0) {
            Logger3.error(TAG, "getSlotList: programMap == null || curProgramId <= 0!");
            return slotList;
        }
        ProgramInfo info = programMap.get(curProgramId);
        // Returns an empty list, never null, on every failure.
        if (info == null || info.getSlotNames() == null || info.getSlotNames().isEmpty()) {
            Logger3.error(TAG, "getSlotList: bean == null!");
            return slotList;
        }
        // fetch slot and transform format
        for (String slot : info.getSlotNames()) {
            // For example, s3 becomes "Slot 3"; names without the leading s are dropped.
            if (!TextUtils.isEmpty(slot) && slot.startsWith("s")) {
                slotList.add("Slot " + slot.substring(1));
            }
        }
        return slotList;
    }

    public void queryProgramList() {
        // record query time to avoid frequently query
        long currentTime = System.currentTimeMillis();
        // For example, a call at 1300 ms after one at 1000 ms is dropped, and one at 1600 ms goes
        // ahead. lastQueryTime starts at zero, so the first call passes.
        if (currentTime - lastQueryTime < QUERY_INTERVAL_MS) {
            return;
        }
        // Stamped before the request is made, so even a failed request blocks retries for the
        // interval.
        lastQueryTime = currentTime;
        apiService.queryProgramList(
                        new QueryProgramListBody(FIRST_PAGE, MAX_PAGE_SIZE, ""))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showLoadingForQuery)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::hideLoadingForQuery)
                .subscribe(new Observer<StreamResultBean<QueryProgramListResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(StreamResultBean<QueryProgramListResult> httpResponse) {
                        Logger3.debug(TAG, "queryProgramList: onNext httpResponse = " + httpResponse);
                        String errorCode = httpResponse.getErrorCode();
                        String errorInfo = httpResponse.getErrorInfo();
                        if (SUCCESS_CODE.equals(errorCode)) {
                            QueryProgramListResult bean = httpResponse.getResult();
                            if (bean != null && bean.getRecords() != null && !bean.getRecords().isEmpty()) {
                                // Created on the first non-empty result; empty or missing records
                                // leave both the map and the view untouched.
                                if (programMap == null) {
                                    programMap = new ConcurrentHashMap<>();
                                }
                                for (QueryProgramListResult.RecordsResult record : bean.getRecords()) {
                                    // Existing entries are updated in place, so bucket ids and
                                    // slots from getProgramSetting survive, and programs missing
                                    // from a newer list are kept.
                                    ProgramInfo info = programMap.get(record.getId());
                                    if (info == null) {
                                        info = new ProgramInfo();
                                    }
                                    info.setName(record.getName());
                                    programMap.put(record.getId(), info);
                                }
                                if (view != null) {
                                    view.showLoadingView();
                                }
                            }
                        } else {
                            Logger3.error(TAG, "queryProgramList: onNext errorInfo = " + errorInfo);
                            if (view != null) {
                                view.showMessage("Failed to query program list: " + errorInfo + " : " + errorCode);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger3.error(TAG, "queryProgramList: onError msg = " + e.getMessage());
                        if (view != null) {
                            view.showMessage("Failed to query program list: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
