/*
 * Declares the HTTP endpoints for programs, productions, outputs, sharing and user sources as a
 * Retrofit service. Each method returns an RxJava Observable of a StreamResultBean wrapping the
 * typed payload, and the request is made when the Observable is subscribed. Every path starts with
 * "/", so Retrofit resolves it from the root of the base URL's host and drops any path in the base
 * URL. Bodies go through whatever converter the Retrofit instance is built with.
 */
package com.android.vcamera.internal;

import com.gardario.android.anywhere.mediastrem.models.AuthCheckResponse;
import com.gardario.android.anywhere.ppstream.model.CreateProgramBody;
import com.gardario.android.anywhere.ppstream.model.EndProgramBody;
import com.gardario.android.anywhere.ppstream.model.ProductionStatus;
import com.gardario.android.anywhere.ppstream.model.PushStreamToDestBody;
import com.gardario.android.anywhere.ppstream.model.PushStreamToSocialMediaBody;
import com.gardario.android.anywhere.ppstream.model.QueryConsumedTimeBody;
import com.gardario.android.anywhere.ppstream.model.QueryConsumedTimeResult;
import com.gardario.android.anywhere.ppstream.model.QueryOutputDestInfoBody;
import com.gardario.android.anywhere.ppstream.model.QueryOutputDestInfoResult;
import com.gardario.android.anywhere.ppstream.model.QueryProgramListBody;
import com.gardario.android.anywhere.ppstream.model.QueryProgramListResult;
import com.gardario.android.anywhere.ppstream.model.QueryRemainingTimeResult;
import com.gardario.android.anywhere.ppstream.model.QueryStreamCopierListBody;
import com.gardario.android.anywhere.ppstream.model.QueryStreamCopierListResult;
import com.gardario.android.anywhere.ppstream.model.QueryStreamListBody;
import com.gardario.android.anywhere.ppstream.model.QueryStreamListResult;
import com.gardario.android.anywhere.ppstream.model.QueryUserSourceBody;
import com.gardario.android.anywhere.ppstream.model.QueryUserSourceResult;
import com.gardario.android.anywhere.ppstream.model.StartProgramBody;
import com.gardario.android.anywhere.ppstream.model.StreamResultBean;
import com.gardario.android.anywhere.ppstream.model.UpdateReceiverNumBody;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface StreamApi {
    /**
     * Posts the query body and receives a list of user source results as the payload.
     */
    @POST("/uniformapi/user/userDevice/listUserSource")
    Observable<StreamResultBean<List<QueryUserSourceResult>>> listUserSources(@Body QueryUserSourceBody queryUserSourceBody);

    @POST("/uniformapi/media/3.1/tvucc-share/receiver/listCopier")
    Observable<StreamResultBean<List<QueryStreamCopierListResult>>> listCopiers(@Header("Referer") String referer, @Body QueryStreamCopierListBody equery);

    @POST("/uniformapi/producer/3.0/program/userList")
    Observable<StreamResultBean<QueryProgramListResult>> queryProgramList(@Body QueryProgramListBody port);

    /**
     * The body is declared as Object, so any value the converter can serialize is accepted.
     */
    @POST("/uniformapi/producer/3.0/pay/getRemainAndExpireTime")
    Observable<StreamResultBean<QueryRemainingTimeResult>> queryTime(@Body Object object);

    @Headers({"CONNECT_TIMEOUT:16000", "READ_TIMEOUT:16000", "WRITE_TIMEOUT:16000"})
    @POST("/uniformapi/producer/3.0/production/end")
    Observable<StreamResultBean<Object>> endProgram(@Body EndProgramBody pathId);

    @POST("/uniformapi/producer/3.0/pay/queryAccountAndTotalTransaction02")
    Observable<StreamResultBean<QueryConsumedTimeResult>> queryConsumedTime(@Body QueryConsumedTimeBody queryConsumedTimeBody);

    /**
     * The int fills the path segment as its decimal text; for example, 42 gives
     * /uniformapi/producer/3.0/production/state/42.
     */
    @GET("/uniformapi/producer/3.0/production/state/{productionId}")
    Observable<StreamResultBean<ProductionStatus>> getProductionStatus(@Path("productionId") int pathId);

    /**
     * Uses the same path substitution as getProductionStatus, with a single string as the payload.
     */
    @GET("/uniformapi/producer/3.0/anywhere/getTokenCode/{productionId}")
    Observable<StreamResultBean<String>> getTokenCode(@Path("productionId") int pathId);

    @POST("/uniformapi/producer/3.0/program/start")
    Observable<StreamResultBean<Integer>> startProgram(@Body StartProgramBody startProgramBody);


    /**
     * Query parameters are appended to the URL; for example, mediaId "abc" and flag true give
     * ?mediaId=abc&flag=true, and a null mediaId drops that parameter.
     */
    @GET("/uniformapi/media/3.1/tvucc-media/media/checkAuth")
    Observable<StreamResultBean<AuthCheckResponse>> checkAuth(@Header("Referer") String referer, @Query("mediaId") String mediaId, @Query("flag") boolean flag);

    /**
     * The whole list is converted and sent as one request body.
     */
    @POST("/uniformapi/producer/3.0/program/feature/batch-add-or-update")
    Observable<StreamResultBean<Integer>> updateReceiverNumbers(@Body List<UpdateReceiverNumBody> list);

    /**
     * goLive and stopLive take the same body type and differ in path and payload type.
     */
    @Headers({"CONNECT_TIMEOUT:20000", "READ_TIMEOUT:20000", "WRITE_TIMEOUT:20000"})
    @POST("/uniformapi/media/3.1/tvucc-share/output/goLive")
    Observable<StreamResultBean<Object>> goLive(@Body PushStreamToDestBody body);

    @Headers({"CONNECT_TIMEOUT:20000", "READ_TIMEOUT:20000", "WRITE_TIMEOUT:20000"})
    @POST("/uniformapi/media/3.1/tvucc-share/output/stopLive")
    Observable<StreamResultBean<String>> stopLive(@Body PushStreamToDestBody body);

    @POST("/uniformapi/producer/3.0/program/create")
    Observable<StreamResultBean<Long>> createProgram(@Body CreateProgramBody createProgramBody);

    /**
     * The result type of this query is also the body of the save and update calls below, so a
     * fetched setting can be edited and sent back.
     */
    @POST("/uniformapi/media/3.1/tvucc-media/outputSetting/get")
    Observable<StreamResultBean<QueryOutputDestInfoResult>> queryOutputDestInfo(@Body QueryOutputDestInfoBody queryOutputDestInfoBody);

    @POST("/uniformapi/media/3.1/tvucc-media/outputSetting/save")
    Observable<StreamResultBean<String>> saveOutputSetting(@Body QueryOutputDestInfoResult outputSetting);

    @POST("/uniformapi/media/3.1/tvucc-media/outputSetting/update")
    Observable<StreamResultBean<String>> updateOutputSetting(@Body QueryOutputDestInfoResult outputSetting);

    /**
     * Delete takes the same body type as the get query above.
     */
    @POST("/uniformapi/media/3.1/tvucc-media/outputSetting/delete")
    Observable<StreamResultBean<Object>> deleteOutputSetting(@Body QueryOutputDestInfoBody queryOutputDestInfoBody);

    /**
     * Like listCopiers, this sends an optional Referer header together with a converted body.
     */
    @POST("/uniformapi/media/3.1/tvucc-media/media/program/stream/list")
    Observable<StreamResultBean<QueryStreamListResult>> queryStreamList(@Header("Referer") String referer, @Body QueryStreamListBody queryStreamListBody);

    /**
     * stopShareVideo below is the matching stop call: this start call sends a body, while the stop
     * call sends form fields.
     */
    @Headers({"CONNECT_TIMEOUT:20000", "READ_TIMEOUT:20000", "WRITE_TIMEOUT:20000"})
    @POST("/uniformapi/media/3.1/tvucc-share/shareVideo/startShareVideo")
    Observable<StreamResultBean<Object>> startShareVideo(@Header("Referer") String referer, @Body PushStreamToSocialMediaBody pushStreamToSocialMediaBody);

    @FormUrlEncoded
    @Headers({"CONNECT_TIMEOUT:20000", "READ_TIMEOUT:20000", "WRITE_TIMEOUT:20000"})
    @POST("/uniformapi/media/3.1/tvucc-share/shareVideo/stopShareVideo")
    Observable<StreamResultBean<String>> stopShareVideo(@Header("Referer") String referer,
                                                        @Field("id") String id,
                                                        @Field("rId") String rId,
                                                        @Field("nickName") String nickName,
                                                        @Field("origin") String origin,
                                                        @Field("module") String module,
                                                        @Field("page") String page,
                                                        @Field("platform") String platform,
                                                        @Field("version") String version);
}
