package com.android.vcamera.internal;

import com.gardario.android.anywhere.mediastrem.models.AuthCheckResponse;
import com.gardario.android.anywhere.mediastrem.models.AuthInfoBean;
import com.gardario.android.anywhere.mediastrem.models.AuthInfoCommonResultBean;
import com.gardario.android.anywhere.mediastrem.models.DeleteFileBean;
import com.gardario.android.anywhere.mediastrem.models.FBTokenInfoBean;
import com.gardario.android.anywhere.mediastrem.models.GetOrCreateDirBean;
import com.gardario.android.anywhere.mediastrem.models.GetOrCreateDirResultBean;
import com.gardario.android.anywhere.mediastrem.models.GetProgramSettingResultBean;
import com.gardario.android.anywhere.mediastrem.models.ImportSourceFileBean;
import com.gardario.android.anywhere.mediastrem.models.RemoveSourceFileBean;
import com.gardario.android.anywhere.mediastrem.models.ReturnedKeyBean;
import com.gardario.android.anywhere.mediastrem.models.UploadFileResultBean;
import com.gardario.android.anywhere.mediastrem.models.UserDeviceInfoBean;
import com.gardario.android.anywhere.mediastrem.partylineps.RequestBody.BatchStartBody;
import com.gardario.android.anywhere.mediastrem.partylineps.RequestBody.BatchStopBody;
import com.gardario.android.anywhere.mediastrem.partylineps.RequestBody.PPCreateTemplateBody;
import com.gardario.android.anywhere.mediastrem.partylineps.RequestBody.PPOverlayCutBody;
import com.gardario.android.anywhere.mediastrem.partylineps.RequestBody.PPTemplateApplyBody;
import com.gardario.android.anywhere.mediastrem.partylineps.RequestBody.PPUpTemplateBody;
import com.gardario.android.anywhere.mediastrem.partylineps.RequestBody.StartRtilLiveBody;
import com.gardario.android.anywhere.mediastrem.partylineps.RequestBody.SwitchToPGMBody;
import com.gardario.android.anywhere.mediastrem.partylineps.ResponseBody.TemplateResultBean;
import com.gardario.android.anywhere.ppstream.model.OverlayLogoListBean;
import com.gardario.android.anywhere.ppstream.model.StreamResultBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of the media API: media account sign-in and storage, production templates,
 * program and preview switches, overlays, RTIL live and drive files. Paths start with "/", so they
 * resolve against the host root of the base URL. Referer carries the share base URL, as in
 * StreamApi.
 */
public interface StreamApiService2 {
    @GET("/uniformapi/media/3.1/tvucc-media/media/checkAuth")
    Observable<StreamResultBean<AuthCheckResponse>> checkAuth(@Header("Referer") String referer, @Query("mediaId") String mediaId, @Query("flag") boolean flag);

    @POST("/uniformapi/media/3.1/tvucc-media/media/{platform}/saveAuth")
    Observable<StreamResultBean<AuthInfoCommonResultBean>> saveAuthInfo(@Header("Referer") String referer, @Path("platform") String platform, @Body AuthInfoBean authInfoBean);

    @POST("/uniformapi/media/3.1/tvucc-media/media/{platform}/updateAuth")
    Observable<StreamResultBean<Object>> updateAuthInfo(@Header("Referer") String referer, @Path("platform") String platform, @Body AuthInfoBean authInfoBean);

    /**
     * Exchanges the code from a platform sign-in (Twitch, YouTube, Kuaishou) for the token the
     * account is saved with.
     */
    @GET("/uniformapi/media/3.1/tvucc-media/media/{platform}/getToken")
    Observable<StreamResultBean<Object>> getAuthToken(@Header("Referer") String referer, @Path("platform") String platform, @Query("code") String code, @Query("type") String type, @Query("protocol") String protocol);

    @POST("/uniformapi/media/3.1/tvucc-media/media/facebook/getKey")
    Observable<StreamResultBean<ReturnedKeyBean>> requestFacebookKey(@Header("Referer") String referer, @Body FBTokenInfoBean tokenInfo);

    @GET("/uniformapi/media/3.1/tvucc-media/media/{platform}/sendMessageCode")
    Observable<StreamResultBean<Object>> getMessageCode(@Header("Referer") String referer, @Path("platform") String platform, @Query("phone") String phone);

    @GET("/uniformapi/producer/3.0/program-setting/get/{programId}")
    Observable<StreamResultBean<GetProgramSettingResultBean>> getProgramSetting(@Path("programId") long programId, @Query("needPlaylist") boolean needPlaylist);

    @GET("/uniformapi/producer/3.0/program-setting/overlay-logo/list/{programId}")
    Observable<StreamResultBean<List<OverlayLogoListBean>>> getOverlayLogoList(@Path("programId") long programId);

    @POST("/uniformapi/producer/3.0/file/import-as-source")
    Observable<StreamResultBean<Object>> importSourceFile(@Body ImportSourceFileBean importSourceFileBean);

    @POST("/uniformapi/producer/3.0/file/remove-source")
    Observable<StreamResultBean<Object>> removeSourceFile(@Body RemoveSourceFileBean removeSourceFileBean);

    @Multipart
    @Headers({"CONNECT_TIMEOUT:120000", "READ_TIMEOUT:120000", "WRITE_TIMEOUT:120000"})
    @POST("/uniformapi/producer/3.0/file/upload-background")
    Observable<StreamResultBean<String>> uploadBgmFile(@Query("operator") String operator, @Query("programId") long programId, @Part MultipartBody.Part file);

    @GET("/uniformapi/producer/3.0/template/list/{programId}")
    Observable<StreamResultBean<List<TemplateResultBean>>> getTemplateList(@Path("programId") String programId);

    @POST("/uniformapi/producer/3.0/template/create")
    Observable<StreamResultBean<Long>> createTemplate(@Body PPCreateTemplateBody body);

    @POST("/uniformapi/producer/3.0/template/update")
    Observable<StreamResultBean<Long>> upTemplate(@Body PPUpTemplateBody body);

    @POST("/uniformapi/producer/3.0/template/apply")
    Observable<StreamResultBean<Long>> applyTemplate(@Body PPTemplateApplyBody body);

    @POST("/uniformapi/producer/3.0/production/switch/pgm")
    Observable<StreamResultBean<String>> switchToPgm(@Body SwitchToPGMBody body);

    @POST("/uniformapi/producer/3.0/production/switch/pvw")
    Observable<StreamResultBean<String>> switchToPvw(@Body SwitchToPGMBody body);

    @POST("/uniformapi/producer/3.0/production/overlay/cut")
    Observable<StreamResultBean<String>> overlayCut(@Body PPOverlayCutBody body);

    @POST("/uniformapi/producer/3.0/anywhere/startRtilLive")
    Observable<StreamResultBean<Object>> startRtilLive(@Body StartRtilLiveBody body);

    /**
     * path is the party-line service path, as in PartyApi.
     */
    @POST("/uniformapi/{path}/rtil/batchStartLive")
    Observable<StreamResultBean<Long[]>> batchStart(@Path("path") String path, @Body BatchStartBody body);

    @POST("/uniformapi/{path}/rtil/batchStopLive")
    Observable<StreamResultBean<String>> batchStop(@Path("path") String path, @Body BatchStopBody body);

    @GET("/uniformapi/drive/3.0/user-device/get")
    Observable<StreamResultBean<UserDeviceInfoBean>> getUserDeviceInfo();

    @POST("/uniformapi/drive/3.0/file/get-or-create-dir")
    Observable<StreamResultBean<GetOrCreateDirResultBean>> getOrCreateDir(@Body GetOrCreateDirBean getOrCreateDirBean);

    @Multipart
    @Headers({"CONNECT_TIMEOUT:120000", "READ_TIMEOUT:120000", "WRITE_TIMEOUT:120000"})
    @POST("/uniformapi/drive/3.0/file-upload/upload")
    Observable<StreamResultBean<UploadFileResultBean>> uploadFile(@Part("driveId") RequestBody driveId, @Part("bucketId") RequestBody bucketId, @Part("parentId") RequestBody parentId, @Part MultipartBody.Part file);

    @POST("/uniformapi/drive/3.0/file/delete")
    Observable<StreamResultBean<Object>> deleteFile(@Body DeleteFileBean deleteFileBean);
}
