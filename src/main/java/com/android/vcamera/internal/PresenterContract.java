package com.android.vcamera.internal;

import com.gardario.android.anywhere.mediastrem.models.GetProgramSettingResultBean;
import com.gardario.android.anywhere.ppstream.model.ProductionStatus;
import com.gardario.android.anywhere.ppstream.model.QueryStreamCopierListResult;
import com.gardario.android.anywhere.ppstream.model.StreamSocialMediaBean;

import java.util.List;

/**
 * What StreamPresenter reports to the push-stream panel. Every call arrives on the main thread.
 */
public interface PresenterContract {

    interface StreamView {
        /**
         * Progress of the start-production bar, 0 to 100.
         */
        void updateProgress(int progress);

        void onSourceBinding();

        void onSourceBound(String sourceId);

        /**
         * The program found by name, with its current production id, status code and main rid.
         */
        void onProductionInfo(Long productionId, Integer productionStatusId, Integer productionStatus, String mainRid);

        /**
         * A program was created under this id.
         */
        void onProductionIdChanged(Long id);

        void onProgramSettings(GetProgramSettingResultBean resultBean);

        void onAccountsLoaded(List<StreamSocialMediaBean> social);

        /**
         * A production was started for the program; its id is polled until it is ready.
         */
        void onTemplateIdReceived(Integer productionStatusId, StreamSocialMediaBean data);

        void onGetProductionStatus(ProductionStatus status, StreamSocialMediaBean data);

        void onUpdateProductionStatus(ProductionStatus status, List<QueryStreamCopierListResult> urls);

        /**
         * The account's authorization was checked; false means it must be authenticated again.
         */
        void onGoLiveResult(boolean success, StreamSocialMediaBean data);

        /**
         * The token code of the production arrived; jsonData is the server's text.
         */
        void onPushStreamAuthorized(String jsonData, StreamSocialMediaBean data);

        /**
         * The device is paired with the production, so the output can be started.
         */
        void onStartPushStream(StreamSocialMediaBean data);

        void onStreamStarted(StreamSocialMediaBean data);

        void onStreamStopped(StreamSocialMediaBean data);

        void onRechargeAccount(StreamSocialMediaBean data);

        void onFailed(String msg, StreamSocialMediaBean data);

        /**
         * Remaining paid time in seconds.
         */
        void updateRemainingTime(int remainingTime);

        /**
         * Consumed time in seconds.
         */
        void updateConsumedTime(int consumedTime);

        void stopAllStreams();

        void onLoadingDismissed();
    }
}
