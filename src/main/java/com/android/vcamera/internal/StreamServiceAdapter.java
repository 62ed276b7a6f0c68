/*
 * Implements StreamContract.Model by delegating each call to the StreamApi fetched from the
 * ApiClient singleton and returning that call's Observable unchanged. Most methods pass their
 * argument straight through; a few first assemble a request body from their arguments plus fixed
 * values. The api and the userId string are read once in the constructor, so later changes to
 * ApiClient's base URL are not picked up. getProgramSetting alone goes to ApiClient's media api,
 * which it fetches on every call.
 */
package com.android.vcamera.internal;

import com.gardario.android.anywhere.mediastrem.AccountManagerFactory;
import com.gardario.android.anywhere.mediastrem.models.AuthCheckResponse;
import com.gardario.android.anywhere.mediastrem.models.GetProgramSettingResultBean;
import com.gardario.android.anywhere.ppstream.model.CreateProgramBody;
import com.gardario.android.anywhere.ppstream.model.EndProgramBody;
import com.gardario.android.anywhere.ppstream.model.ProductionStatus;
import com.gardario.android.anywhere.ppstream.model.PushStreamToDestBody;
import com.gardario.android.anywhere.ppstream.model.PushStreamToSocialMediaBody;
import com.gardario.android.anywhere.ppstream.model.QueryConsumedTimeBody;
import com.gardario.android.anywhere.ppstream.model.QueryConsumedTimeResult;
import com.gardario.android.anywhere.ppstream.model.QueryOutputDestInfoBody;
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
import com.gardario.android.anywhere.ppstream.model.StreamSocialMediaBean;
import com.gardario.android.anywhere.ppstream.model.UpdateReceiverNumBody;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class StreamServiceAdapter implements StreamContract.Model {
    private final StreamApi api;
    /**
     * Holds ApiClient's base URL string and is sent as the first argument of several api calls.
     */
    private final String userId;

    public StreamServiceAdapter() {
        api = ApiClient.getInstance().getFileApi();
        userId = ApiClient.getInstance().getBaseUrl();
    }

    @Override
    public Observable<StreamResultBean<QueryProgramListResult>> queryProgramList(QueryProgramListBody queryProgramListBody) {
        // Passes the body through unchanged. startProgram, getProductionStatus, queryConsumedTime,
        // endProgram and createProgram work the same way with their own api methods.
        return api.queryProgramList(queryProgramListBody);
    }

    @Override
    public Observable<StreamResultBean<QueryRemainingTimeResult>> queryRemainingTime(Object body) {
        // Forwarded to the api's queryTime, with the untyped body passed as is.
        return api.queryTime(body);
    }

    @Override
    public Observable<StreamResultBean<Integer>> startProgram(StartProgramBody startProgramBody) {
        return api.startProgram(startProgramBody);
    }

    @Override
    public Observable<StreamResultBean<ProductionStatus>> getProductionStatus(int workActivityId) {
        return api.getProductionStatus(workActivityId);
    }

    @Override
    public Observable<StreamResultBean<String>> getStreamKey(int workActivityId) {
        // The stream key comes from the api's getTokenCode for the same work activity id.
        return api.getTokenCode(workActivityId);
    }

    @Override
    public Observable<StreamResultBean<QueryConsumedTimeResult>> queryConsumedTime(QueryConsumedTimeBody queryConsumedTimeBody) {
        return api.queryConsumedTime(queryConsumedTimeBody);
    }

    @Override
    public Observable<StreamResultBean<Object>> endProgram(EndProgramBody endProgramBody) {
        return api.endProgram(endProgramBody);
    }

    @Override
    public Observable<StreamResultBean<List<QueryUserSourceResult>>> queryUserSources(QueryUserSourceBody queryUserSourceBody) {
        // Forwarded to the api's listUserSources.
        return api.listUserSources(queryUserSourceBody);
    }

    @Override
    public Observable<StreamResultBean<String>> createSocialMediaStream(String ridKey, StreamSocialMediaBean streamSocialMediaBean) {
        // Sends the stored userId, the caller's ridKey, and the bean's account id, nick name,
        // origin, module, page, platform and version as separate arguments to the api's
        // stopShareVideo. A null bean throws before any call is made.
        return api.stopShareVideo(userId, streamSocialMediaBean.getMediaServiceAccountId(), ridKey,
                streamSocialMediaBean.getNickName(), streamSocialMediaBean.getOrigin(), streamSocialMediaBean.getModule(),
                streamSocialMediaBean.getPage(), streamSocialMediaBean.getPlatform(), streamSocialMediaBean.getVersion());
    }

    @Override
    public Observable<StreamResultBean<Object>> pushStreamToDest(PushStreamToDestBody pushStreamToDestBody) {
        // Forwarded to the api's goLive.
        return api.goLive(pushStreamToDestBody);
    }

    @Override
    public Observable<StreamResultBean<Integer>> updateReceiverNum(List<UpdateReceiverNumBody> updateReceiverNumBody) {
        // The whole list is sent in a single updateReceiverNumbers call.
        return api.updateReceiverNumbers(updateReceiverNumBody);
    }

    @Override
    public Observable<StreamResultBean<Long>> createProgram(CreateProgramBody createProgramBody) {
        return api.createProgram(createProgramBody);
    }

    @Override
    public Observable<StreamResultBean<String>> pushStreamToDestWithId(PushStreamToDestBody pushStreamToDestBody) {
        // Unlike pushStreamToDest, this uses the api's stopLive and yields a String result.
        return api.stopLive(pushStreamToDestBody);
    }

    @Override
    public Observable<StreamResultBean<QueryStreamListResult>> queryStreamList(String allUserId, long targetId) {
        // Builds a query for the first page of up to 999 streams. It uses empty nick name and
        // import type filters, the supported account codes as second type, and a one-element user
        // id list; further pages are never requested.
        QueryStreamListBody queryStreamListBody = new QueryStreamListBody();
        queryStreamListBody.setNickName("");
        queryStreamListBody.setTargetId(targetId);
        queryStreamListBody.setSecondType(AccountManagerFactory.getSupportedCodes());
        queryStreamListBody.setImportType("");
        queryStreamListBody.setPageNum(1);
        queryStreamListBody.setPageSize(999);
        List<String> list = new ArrayList<>();
        list.add(allUserId);
        queryStreamListBody.setAllUserIds(list);
        return api.queryStreamList(userId, queryStreamListBody);
    }

    @Override
    public Observable<StreamResultBean<Object>> queryOutputDestInfo(String id) {
        QueryOutputDestInfoBody queryOutputDestInfoBody = new QueryOutputDestInfoBody();
        queryOutputDestInfoBody.setId(id);
        // Wraps the id in a QueryOutputDestInfoBody and sends it through the api's
        // deleteOutputSetting.
        return api.deleteOutputSetting(queryOutputDestInfoBody);
    }

    @Override
    public Observable<StreamResultBean<AuthCheckResponse>> checkAuth(String module, boolean regulation) {
        // Sends userId together with the module name and regulation flag.
        return api.checkAuth(userId, module, regulation);
    }

    @Override
    public Observable<StreamResultBean<Object>> pushStreamToSocialMedia(String targetId, String socialMediaType, StreamSocialMediaBean streamSocialMediaBean) {
        // Copies the bean's fields into a new request body, using the account id as id and
        // socialMediaType as rid. A null bean throws before any request is made.
        PushStreamToSocialMediaBody pushStreamToSocialMediaBody = new PushStreamToSocialMediaBody();
        pushStreamToSocialMediaBody.setId(streamSocialMediaBean.getMediaServiceAccountId());
        pushStreamToSocialMediaBody.setRid(socialMediaType);
        pushStreamToSocialMediaBody.setTargetId(targetId);
        pushStreamToSocialMediaBody.setNickName(streamSocialMediaBean.getNickName());
        pushStreamToSocialMediaBody.setResolution(streamSocialMediaBean.getResolution());
        pushStreamToSocialMediaBody.setBitrate(streamSocialMediaBean.getBitrate());
        pushStreamToSocialMediaBody.setModule(streamSocialMediaBean.getModule());
        pushStreamToSocialMediaBody.setOrigin(streamSocialMediaBean.getOrigin());
        pushStreamToSocialMediaBody.setPage(streamSocialMediaBean.getPage());
        pushStreamToSocialMediaBody.setPlatform(streamSocialMediaBean.getPlatform());
        pushStreamToSocialMediaBody.setVersion(streamSocialMediaBean.getVersion());
        pushStreamToSocialMediaBody.setCustomData(streamSocialMediaBean.getCustomData());
        pushStreamToSocialMediaBody.setMode(streamSocialMediaBean.getMode());
        return api.startShareVideo(userId, pushStreamToSocialMediaBody);
    }

    @Override
    public Observable<StreamResultBean<List<QueryStreamCopierListResult>>> queryStreamCopierList(String rId) {
        QueryStreamCopierListBody queryStreamCopierListBody = new QueryStreamCopierListBody();
        queryStreamCopierListBody.setRId(rId);
        // The module is fixed to Studio whatever the caller passes.
        queryStreamCopierListBody.setModule("Studio");
        return api.listCopiers(userId, queryStreamCopierListBody);
    }

    @Override
    public Observable<StreamResultBean<GetProgramSettingResultBean>> getProgramSetting(long programId) {
        // Fetched from ApiClient's media api on each call rather than from the stored api, with
        // the second argument always false.
        return ApiClient.getInstance().getMediaApi().getProgramSetting(programId, false);
    }
}
