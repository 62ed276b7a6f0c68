/*
 * Retrofit interface for the producer and drive HTTP endpoints. They import a file as a source,
 * list programs, read a program's settings, request and perform uploads, and read a bucket. Each
 * call returns an RxJava Observable that wraps its result in a StreamResultBean.
 */
package com.android.vcamera.internal;

import com.gardario.android.anywhere.mediastrem.models.GetProgramSettingResultBean;
import com.gardario.android.anywhere.mediastrem.models.ImportSourceFileBean;
import com.gardario.android.anywhere.ppstream.model.QueryProgramListBody;
import com.gardario.android.anywhere.ppstream.model.QueryProgramListResult;
import com.gardario.android.anywhere.ppstream.model.StreamResultBean;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface StreamApiService {
    @POST("/uniformapi/producer/3.0/file/import-as-source")
    Observable<StreamResultBean<Object>> importSourceFile(@Body ImportSourceFileBean importSourceFileBean);

    @POST("/uniformapi/producer/3.0/program/userList")
    Observable<StreamResultBean<QueryProgramListResult>> queryProgramList(@Body QueryProgramListBody programBody);

    /**
     * Sends bucket, region, dir and userId as text parts beside the file part, with custom timeout
     * headers of 120000 each.
     */
    @Multipart
    @POST("/uniformapi/drive/3.0/file-upload/multipartFile")
    @Headers({"CONNECT_TIMEOUT:120000", "READ_TIMEOUT:120000", "WRITE_TIMEOUT:120000"})
    Observable<StreamResultBean<UploadFileResult>> uploadMultipartFile(@Part("bucket") RequestBody bucket, @Part("region") RequestBody region, @Part("dir") RequestBody dir, @Part("userId") RequestBody userId, @Part MultipartBody.Part file);

    /**
     * programId fills the path segment, and needPlaylist is sent as a query flag.
     */
    @GET("/uniformapi/producer/3.0/program-setting/get/{programId}")
    Observable<StreamResultBean<GetProgramSettingResultBean>> getProgramSetting(@Path("programId") long programId, @Query("needPlaylist") boolean needPlaylist);

    /**
     * Its UploadResult is separate from the UploadFileResult returned by the two upload calls.
     */
    @POST("/uniformapi/drive/3.0/file/request-upload-for-sdk")
    Observable<StreamResultBean<UploadResult>> requestUploadForSdk(@Body RequestUploadBody requestUploadBody);

    /**
     * Sends the whole body as one raw RequestBody, naming the bucket, file and directory in query
     * parameters, with custom timeout headers set to 0.
     */
    @Headers({"CONNECT_TIMEOUT:0", "READ_TIMEOUT:0", "WRITE_TIMEOUT:0"})
    @POST("/uniformapi/drive/3.0/file-upload/uploadStream")
    Observable<StreamResultBean<UploadFileResult>> uploadStream(@Query("bucketId") String bucketId, @Query("fileName") String fileName, @Query("dir") String dir, @Body RequestBody file);

    @GET("/uniformapi/drive/3.0/bucket/get-bucket/{bucketId}")
    Observable<StreamResultBean<BucketResult>> getBucket(@Path("bucketId") long bucketId);
}
