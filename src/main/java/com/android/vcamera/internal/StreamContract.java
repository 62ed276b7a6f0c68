package com.android.vcamera.internal;

import com.gardario.android.anywhere.mediastrem.models.AuthCheckResponse;
import com.gardario.android.anywhere.mediastrem.models.GetProgramSettingResultBean;
import com.gardario.android.anywhere.ppstream.model.CreateProgramBody;
import com.gardario.android.anywhere.ppstream.model.EndProgramBody;
import com.gardario.android.anywhere.ppstream.model.ProductionStatus;
import com.gardario.android.anywhere.ppstream.model.PushStreamToDestBody;
import com.gardario.android.anywhere.ppstream.model.QueryConsumedTimeBody;
import com.gardario.android.anywhere.ppstream.model.QueryConsumedTimeResult;
import com.gardario.android.anywhere.ppstream.model.QueryProgramListBody;
import com.gardario.android.anywhere.ppstream.model.QueryProgramListResult;
import com.gardario.android.anywhere.ppstream.model.QueryRemainingTimeResult;
import com.gardario.android.anywhere.ppstream.model.QueryStreamCopierListResult;
import com.gardario.android.anywhere.ppstream.model.QueryStreamListResult;
import com.gardario.android.anywhere.ppstream.model.QueryUserSourceBody;
import com.gardario.android.anywhere.ppstream.model.QueryUserSourceResult;
import com.gardario.android.anywhere.ppstream.model.StartProgramBody;
import com.gardario.android.anywhere.ppstream.model.StreamResultBean;
import com.gardario.android.anywhere.ppstream.model.StreamSocialMediaBean;
import com.gardario.android.anywhere.ppstream.model.UpdateReceiverNumBody;

import io.reactivex.Observable;

import java.util.List;

/**
 * Contract of the push-stream panel: the model fetches and changes productions, outputs and
 * sources on the server; the presenter (StreamPresenter) drives the view (PresenterContract).
 */
public interface StreamContract {

    interface Model {
        Observable<StreamResultBean<QueryProgramListResult>> queryProgramList(QueryProgramListBody queryProgramListBody);

        Observable<StreamResultBean<QueryRemainingTimeResult>> queryRemainingTime(Object body);

        Observable<StreamResultBean<Integer>> startProgram(StartProgramBody startProgramBody);

        Observable<StreamResultBean<ProductionStatus>> getProductionStatus(int workActivityId);

        Observable<StreamResultBean<String>> getStreamKey(int workActivityId);

        Observable<StreamResultBean<QueryConsumedTimeResult>> queryConsumedTime(QueryConsumedTimeBody queryConsumedTimeBody);

        Observable<StreamResultBean<Object>> endProgram(EndProgramBody endProgramBody);

        Observable<StreamResultBean<List<QueryUserSourceResult>>> queryUserSources(QueryUserSourceBody queryUserSourceBody);

        Observable<StreamResultBean<String>> createSocialMediaStream(String ridKey, StreamSocialMediaBean streamSocialMediaBean);

        Observable<StreamResultBean<Object>> pushStreamToDest(PushStreamToDestBody pushStreamToDestBody);

        Observable<StreamResultBean<Integer>> updateReceiverNum(List<UpdateReceiverNumBody> updateReceiverNumBody);

        Observable<StreamResultBean<Long>> createProgram(CreateProgramBody createProgramBody);

        Observable<StreamResultBean<String>> pushStreamToDestWithId(PushStreamToDestBody pushStreamToDestBody);

        Observable<StreamResultBean<QueryStreamListResult>> queryStreamList(String allUserId, long targetId);

        Observable<StreamResultBean<Object>> queryOutputDestInfo(String id);

        Observable<StreamResultBean<AuthCheckResponse>> checkAuth(String module, boolean regulation);

        Observable<StreamResultBean<Object>> pushStreamToSocialMedia(String targetId, String socialMediaType, StreamSocialMediaBean streamSocialMediaBean);

        Observable<StreamResultBean<List<QueryStreamCopierListResult>>> queryStreamCopierList(String rId);

        Observable<StreamResultBean<GetProgramSettingResultBean>> getProgramSetting(long programId);
    }
}
