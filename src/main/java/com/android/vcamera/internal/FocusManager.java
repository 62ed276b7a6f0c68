/*
 * Tracks active push-to-talk groups, each keyed by the starting participant code and mapped to the
 * list of participant codes in it. handleCommand adds or removes groups from remote commands, and
 * queryPushToTalkList adds them from a delayed server query. Both go through
 * updateGroupTalkStatus, which also mutes or unmutes the starter's audio and posts a refresh event
 * on the EventBus. The holder class creates a single instance lazily on the first getInstance
 * call. The map is concurrent because query results arrive on a background scheduler thread.
 */
package com.android.vcamera.internal;

import android.text.TextUtils;

import com.gardario.android.anywhere.agora.AGEventBusMsgType;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.agora.chat.models.HttpResponse;
import com.gardario.android.anywhere.agora.chat.models.QueryPushToTalkBody;
import com.gardario.android.anywhere.agora.chat.models.QueryPushToTalkResult;
import com.gardario.android.anywhere.model.TVUCCRemoteInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Manage push-to-talk features.
 */
public class FocusManager {
    private static final String TAG = "PLPushToTalkApi";
    private static final String SUCCESS_CODE = "0x0";
    public static final int PUSH_TO_TALK_COMMAND = 230;

    private final Map<Integer, List<Integer>> pushToTalkGroups;
    private boolean enabled;
    private final PartyApi queryApi;

    private boolean isInvalidCode(Integer code) {
        // Null, zero and negative codes all count as invalid.
        return code == null || code <= 0;
    }

    /**
     * Ignores invalid starters and null or empty lists. On talk, the group is stored, replacing
     * any earlier list for the same starter, and the starter is muted unless the local uid is in
     * the list: start 12 with list [12, 34] stays unmuted for local 34 and is muted for local 56.
     * On stop, the group is removed and the starter is unmuted.
     */
    private void updateGroupTalkStatus(Integer startRtilCode, List<Integer> rtilCodeList, boolean talk) {
        if(isInvalidCode(startRtilCode) || rtilCodeList == null || rtilCodeList.isEmpty()) {
            return;
        }

        int localUid = AgoraManager.getInstance().getLocalUid();
        Integer localRtilCode = localUid;

        if (talk) {
            pushToTalkGroups.put(startRtilCode, rtilCodeList);
            AgoraManager.getInstance().setRemoteAudioMuted(startRtilCode, !rtilCodeList.contains(localRtilCode));
        } else {
            pushToTalkGroups.remove(startRtilCode);
            AgoraManager.getInstance().setRemoteAudioMuted(startRtilCode, false);
        }

        // The event carries the local uid and the list just applied, and it is sent for both start
        // and stop.
        postStatusEvent(new AGMessageBean(localUid, AGEventBusMsgType.AG_MSG_TYPE_PUSH_TO_TALK_REFRESH_STATUS, rtilCodeList));
    }

    public static FocusManager getInstance() {
        return InstanceHolder.get();
    }

    private boolean isDefaultWorkMode() {
        return AgoraManager.getInstance().getWorkMode() == 0;
    }

    private void postStatusEvent(AGMessageBean message) {
        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.post(message);
        }
    }

    /**
     * True if the code appears in any stored group's list, including a starter that lists itself;
     * invalid codes are never talking.
     */
    public boolean isRtilTalking(Integer rtilCode) {
        if (isInvalidCode(rtilCode)) {
            return false;
        }
        if (pushToTalkGroups.isEmpty()) {
            return false;
        }

        for (Map.Entry<Integer, List<Integer>> entry: pushToTalkGroups.entrySet()) {
            if (entry.getValue().contains(rtilCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live map itself, so callers see later updates and can change it.
     */
    public Map<Integer, List<Integer>> getTalkGroupMap() {
        return pushToTalkGroups;
    }

    public boolean isPushToTalkEnabled() {
        return enabled;
    }

    /**
     * Only acts when the work mode is 0 and the state equals PUSH_TO_TALK_COMMAND; any other state
     * value is ignored. A null talk flag is treated as stop.
     */
    public void handleCommand(TVUCCRemoteInfo.Content content, int state) {
        if (content == null || !isDefaultWorkMode()) {
            Logger4.error(TAG, "parsePushToTalkCommand: content == null");
            return;
        }

        if (state == PUSH_TO_TALK_COMMAND) {
            TVUCCRemoteInfo.Value2 value2 = content.getValue2();
            if (value2 == null) {
                Logger4.error(TAG, "parsePushToTalkCommand: value2 == null");
                return;
            }

            Integer startRtilCode = value2.getStartRtilCode();
            List<Integer> rtilCodeList = value2.getRtilCodeList();
            Boolean talk = value2.getTalk();
            updateGroupTalkStatus(startRtilCode, rtilCodeList, Boolean.TRUE.equals(talk));
        }
    }

    /**
     * Runs only in work mode 0, with push-to-talk enabled and a non-empty party code. The request
     * is subscribed on the io scheduler, and its emissions are delayed by two seconds.
     */
    public void queryPushToTalkList() {
        if (!isDefaultWorkMode()) {
            return;
        }

        if (!isPushToTalkEnabled()) {
            return;
        }

        String partyCode = AgoraManager.getInstance().getPartyCode();
        if (TextUtils.isEmpty(partyCode)) {
            return;
        }

        String apiPathSegment = AppContext.getInstance().getPartyPath();
        QueryPushToTalkBody body = new QueryPushToTalkBody();
        body.setPartyCode(partyCode);
        Logger4.debug(TAG, "queryPushToTalkList: body = " + body);

        queryApi.getPushToTalkGroupList(apiPathSegment, body)
                .delay(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<HttpResponse<List<QueryPushToTalkResult>>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HttpResponse<List<QueryPushToTalkResult>> result) {
                        Logger4.debug(TAG, "queryPushToTalkList: result = " + result);
                        // Any error code other than "0x0" drops the whole response.
                        if (!SUCCESS_CODE.equals(result.getErrorCode())) {
                            return;
                        }

                        List<QueryPushToTalkResult> resultList = result.getResult();
                        if (resultList == null || resultList.isEmpty()) {
                            return;
                        }

                        for (QueryPushToTalkResult talkResult : resultList) {
                            // Only an explicit false is skipped, so a null talk flag counts as
                            // talking. Groups are only added here, never removed.
                            if (Boolean.FALSE.equals(talkResult.getTalk())) {
                                continue;
                            }
                            updateGroupTalkStatus(talkResult.getStartRtilCode(), talkResult.getRtilCodeList(), true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, and the stored groups stay as they were.
                        Logger4.error(TAG, "queryPushToTalkList: error = " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void clearTalkGroups() {
        pushToTalkGroups.clear();
    }

    public void setPushToTalkEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private FocusManager() {
        pushToTalkGroups = new ConcurrentHashMap<>();
        enabled = false;
        queryApi = AppContext.getInstance().getPartyApi();
    }

    private static class InstanceHolder {

        private static final FocusManager INSTANCE = new FocusManager();

        public static FocusManager get() {
            return INSTANCE;
        }
    }
}
