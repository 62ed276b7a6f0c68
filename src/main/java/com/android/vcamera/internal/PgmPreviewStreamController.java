/*
 * Asks the party API to start or stop pushing a PGM stream to a receiver. startOrStopPushStream
 * checks that the Agora channel is joined and that a static flag is set, then reads the party path
 * and code from AppContext. A start is skipped when extra uids already exist, and a stop is
 * skipped when none exist, so that list decides whether a request is sent. Both requests run
 * asynchronously and only log their outcome; nothing is returned to the caller.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;

import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.agora.chat.models.HttpResponse;
import com.gardario.android.anywhere.agora.chat.models.StartPushStreamBody;
import com.gardario.android.anywhere.agora.chat.models.StopPushStreamBody;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class PgmPreviewStreamController {

    private static final String TAG = "PgmPreviewPresenter";

    /**
     * Each guard returns silently, so callers see a skipped request only in the log.
     */
    public static void startOrStopPushStream(String receiverId, boolean isStart) {
        if (!AgoraManager.getInstance().isJoinedChannel()) {
            Logger3.error(TAG, "startOrStopPushStream: not join party, so return");
            return;
        }
        // This gate reads the static PartyLineRequest.debugEnabled flag; when it is false, nothing
        // is sent.
        if (!PartyLineRequest.debugEnabled) {
            Logger3.error(TAG, "startOrStopPushStream: not host, so return");
            return;
        }
        var path = AppContext.getInstance().getPartyPath();
        var partyCode = AppContext.getInstance().getPartyCode();
        Logger3.debug(TAG, "startOrStopPushStream: ,receiverId=" + receiverId + ",path=" + path + ",partyCode=" + partyCode);
        if (isStart) {
            // A non-empty extra uid list is taken as an existing preview, so a second start is
            // refused.
            if (!AgoraManager.getInstance().getExtraUids().isEmpty()) {
                Logger3.error(TAG, "startOrStopPushStream: already has pgm preview, so return");
                return;
            }
            startPushStream(path, partyCode, receiverId);
        } else {
            if (AgoraManager.getInstance().getExtraUids().isEmpty()) {
                Logger3.error(TAG, "startOrStopPushStream: no pgm preview, so return");
                return;
            }
            stopPushStream(path, partyCode);
        }
    }

    /**
     * The body uses source type Producer with a receiver source of type PGM and an empty track id
     * list.
     */
    private static void startPushStream(String path, String partyCode, String receiverId){
        var startPushStreamBody = new StartPushStreamBody();
        startPushStreamBody.setPartyCode(partyCode);
        startPushStreamBody.setSourceType("Producer");
        var receiverSourceBean = new StartPushStreamBody.ReceiverSourceBean();
        receiverSourceBean.setReceiverId(receiverId);
        receiverSourceBean.setSourceType("PGM");
        receiverSourceBean.setTrackIds(new ArrayList<>());
        startPushStreamBody.setReceiverSource(receiverSourceBean);
        // subscribe returns at once, so this method ends before any response arrives.
        AppContext.getInstance().getPartyApi().startPushStream(path,startPushStreamBody).subscribeOn(Schedulers.io()).subscribe(new Observer<HttpResponse<Object>>() {
            // Kept from onSubscribe so the terminal callbacks can dispose the subscription.
            Disposable disposable;
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                Logger3.debug(TAG,"startPushStream onSubscribe ");
                disposable = d;
            }

            @Override
            public void onNext(@NonNull HttpResponse<Object> httpResponse) {
                // The response is only logged; its content is not checked.
                Logger3.debug(TAG,"startPushStream onNext httpResponse = "+httpResponse);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Logger3.error(TAG,"startPushStream onError: "+e.getMessage());
                // The disposable is null only if a terminal event arrives before onSubscribe.
                if(disposable != null){
                    disposable.dispose();
                }
            }

            @Override
            public void onComplete() {
                Logger3.debug(TAG,"startPushStream onComplete ");
                if(disposable != null){
                    disposable.dispose();
                }
            }
        });
    }

    /**
     * The stop body carries only the party code.
     */
    private static void stopPushStream(String path, String partyCode){
        var stopPushStreamBody = new StopPushStreamBody();
        stopPushStreamBody.setPartyCode(partyCode);
        AppContext.getInstance().getPartyApi().stopPushStream(path,stopPushStreamBody).subscribeOn(Schedulers.io()).subscribe(new Observer<HttpResponse<Object>>() {
            Disposable disposable;
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                Logger3.debug(TAG,"stopPushStream onSubscribe ");
                disposable = d;
            }

            @Override
            public void onNext(@NonNull HttpResponse<Object> httpResponse) {
                Logger3.debug(TAG,"stopPushStream onNext httpResponse = "+ httpResponse);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Logger3.error(TAG,"stopPushStream onError: "+e.getMessage());
                if(disposable != null){
                    disposable.dispose();
                }
            }

            @Override
            public void onComplete() {
                Logger3.debug(TAG,"stopPushStream onComplete ");
                if(disposable != null){
                    disposable.dispose();
                }
            }
        });
    }
}
