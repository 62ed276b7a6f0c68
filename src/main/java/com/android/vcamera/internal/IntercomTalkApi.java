/*
 * Keeps the local user's intercom talk state as one process-wide instance and talks to the party
 * server through PartyApi. Incoming commands (parseCommand) and queried chat records
 * (handleChatResults) update a map of who has asked to talk to whom. refreshStatus then rebuilds
 * the talking and idle maps from that map and from the device entries in sessions, which
 * queryDevice fills. Changes are announced as AGMessageBean events on the EventBus, and
 * requestIntercomTalk sends the local user's own open or close requests. Most public methods do
 * nothing outside work mode 0, and in mode 19 pairs go to the interview path instead.
 */
package com.android.vcamera.internal;

import android.text.TextUtils;

import com.gardario.android.anywhere.agora.AGEventBusMsgType;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.agora.chat.models.HttpResponse;
import com.gardario.android.anywhere.agora.chat.models.QueryByRtilCodeResult;
import com.gardario.android.anywhere.agora.chat.models.QueryPrivateChatResult;
import com.gardario.android.anywhere.agora.chat.models.RequestIntercomTalkBody;
import com.gardario.android.anywhere.agora.intercomtalk.PLIntercomTalkStatus;
import com.gardario.android.anywhere.model.TVUCCRemoteInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class IntercomTalkApi {

  private static final String TAG = "PLIntercomTalkApi";

  /**
   * The getErrorCode value that both server calls treat as success; any other value is logged as
   * an error.
   */
  private static final String SUCCESS_CODE = "0x0";

  /**
   * The only device type isValidDeviceInfo accepts once a type or platform is given.
   */
  private static final String TALK_TYPE = "T";

  private static final String RTIL_TYPE = "R";

  /**
   * Platform codes 10 to 14 are the only ones accepted together with TALK_TYPE.
   */
  private static final String DEVICE_TYPE_10 = "10";

  private static final String DEVICE_TYPE_11 = "11";

  private static final String DEVICE_TYPE_12 = "12";

  private static final String DEVICE_TYPE_13 = "13";

  private static final String DEVICE_TYPE_14 = "14";

  /**
   * parseCommand ignores every command number except this one.
   */
  public static final int CMD_INTERCOM_TALK = 232;

  // 所有的Talk用户信息
  private final Map<Integer, PLIntercomTalkUserInfo> sessions = new ConcurrentHashMap<>();

  // 正在Talk的用户信息
  private final Map<Integer, PLIntercomTalkUserInfo> talkingSessions = new ConcurrentHashMap<>();

  // 空闲的用户信息
  private final Map<Integer, PLIntercomTalkUserInfo> idleSessions = new ConcurrentHashMap<>();

  // Talk对关系
  private final Map<Integer, List<Integer>> intercomTalkMap = new ConcurrentHashMap<>();

  /**
   * Changed only in work mode 0 through setInterviewing; when true, hasTwoWayTalk reports true and
   * updateTalkState may send an open request.
   */
  private boolean interviewing = false;

  /**
   * Taken once in the constructor from AppContext and used for both server calls.
   */
  private final PartyApi talkApi;

  /**
   * The event carries the local UID and no payload, so listeners have to read the maps again.
   */
  private void postStatusChanged() {
    postEvent(
        new AGMessageBean(
            AgoraManager.getInstance().getLocalUid(),
            AGEventBusMsgType.AG_MSG_TYPE_INTERCOM_TALK_STATUS_CHANGED,
            null));
  }

  /**
   * Codes must be positive: null, zero and negatives such as the -1 passed by updateTalkState all
   * count as invalid.
   */
  private boolean isInvalidCode(Integer rtilCode) {
    return rtilCode == null || rtilCode <= 0;
  }

  /**
   * 控制私聊
   *
   * @param startRtilCode 发起方
   * @param receiveRtilCode 接收方
   * @param value true：打开私聊，false：关闭私聊
   */
  private void controlPrivateChat(
      Integer startRtilCode, Integer receiveRtilCode, Boolean value) {
    if (isInvalidCode(startRtilCode) || isInvalidCode(receiveRtilCode)) {
      Logger4.error(
          TAG, "controlIntercomPrivateChat: startRtilCode or receiveRtilCode is invalid!");
      return;
    }
    // Adds or removes the receiver in the list kept under the starter. For example, start 5,
    // receive 7, true gives {5=[7]}; the same call with false empties the list, so key 5 is
    // dropped. A repeated true adds nothing. Each call ends with refreshStatus and one status
    // event.
    List<Integer> targetRtilCodeList = intercomTalkMap.get(startRtilCode);
    if (targetRtilCodeList == null) {
      targetRtilCodeList = new ArrayList<>();
    }
    if (value) {
      if (!targetRtilCodeList.contains(receiveRtilCode)) {
        targetRtilCodeList.add(receiveRtilCode);
      }
    } else {
      // receiveRtilCode is an Integer, so this calls List.remove(Object) and removes the value 7,
      // not the element at index 7.
      targetRtilCodeList.remove(receiveRtilCode);
    }
    // Dropping empty lists keeps keys only for starters with targets, so an empty map means no
    // pairing at all, which refreshStatus treats as a full reset.
    if (targetRtilCodeList.isEmpty()) {
      intercomTalkMap.remove(startRtilCode);
    } else {
      intercomTalkMap.put(startRtilCode, targetRtilCodeList);
    }
    Logger4.error(TAG, "controlIntercomPrivateChat: mIntercomTalkMap = " + intercomTalkMap);

    refreshStatus();

    postStatusChanged();
  }

  /**
   * 控制连线
   *
   * @param startRtilCode 发起方
   * @param receiveRtilCode 接收方
   * @param value true：打开连线，false：关闭连线
   */
  private void controlInterview(Integer startRtilCode, Integer receiveRtilCode, boolean value) {
    if (isInvalidCode(startRtilCode) || isInvalidCode(receiveRtilCode)) {
      return;
    }
    final int localUid = AgoraManager.getInstance().getLocalUid();
    Integer observerRtilCode = null;
    // Only a pair that includes the local user posts an event, and the event carries the other
    // side's code. With local 5, start 5, receive 7, it posts 7 with the value. The pairing map is
    // not touched here.
    if (Objects.equals(startRtilCode, localUid)) {
      observerRtilCode = receiveRtilCode;
    } else if (Objects.equals(receiveRtilCode, localUid)) {
      observerRtilCode = startRtilCode;
    }
    if (observerRtilCode != null) {
      postEvent(
          new AGMessageBean(
              observerRtilCode, AGEventBusMsgType.AG_MSG_TYPE_INTERVIEW_STATUS_CHANGED, value));
    }
  }

  private QueryPrivateChatResult findChatResult(
      Integer startRtilCode,
      Integer receiveRtilCode,
      List<QueryPrivateChatResult> queryResultList) {
    if (isInvalidCode(startRtilCode) || isInvalidCode(receiveRtilCode)) {
      return null;
    }
    if (queryResultList == null || queryResultList.isEmpty()) {
      return null;
    }
    // Looks for the record that runs the other way. For start 5 and receive 7 it returns the entry
    // whose subKey is 5 and mark is 7, while handleChatResults reads mark as start and subKey as
    // receive. Entries with non-positive codes are skipped, and a non-numeric mark or subKey
    // throws NumberFormatException.
    for (QueryPrivateChatResult result : queryResultList) {
      int mark = Integer.parseInt(result.getMark());
      int subKey = Integer.parseInt(result.getSubKey());
      if (isInvalidCode(mark) || isInvalidCode(subKey)) {
        continue;
      }
      if (startRtilCode.equals(subKey) && receiveRtilCode.equals(mark)) {
        return result;
      }
    }
    return null;
  }

  /**
   * 根据对讲关系判定对讲结果
   *
   * @param observerRtilCode 观察者code
   * @param targetRtilCode 观察目标code
   * @return 观察者的对讲列表中是否包含观察目标
   */
  private boolean isIntercomPaired(
      Integer observerRtilCode,
      Integer targetRtilCode) {
    // The map goes from requester to target list, so isIntercomPaired(7, 5) asks whether 7 has
    // asked to talk to 5.
    return intercomTalkMap.containsKey(observerRtilCode)
        && intercomTalkMap.get(observerRtilCode).contains(targetRtilCode);
  }

  /**
   * Returns the single instance in InstanceHolder, which is created when that holder class is
   * first loaded.
   */
  public static IntercomTalkApi getInstance() {
    return InstanceHolder.getInstance();
  }

  private boolean isSessionValid(Integer rtilCode) {
    // True only for a code that queryDevice stored and whose device info still passes
    // isValidDeviceInfo.
    PLIntercomTalkUserInfo userInfo = sessions.get(rtilCode);
    return userInfo != null
        && isValidDeviceInfo(userInfo.getDeviceType(), userInfo.getDevicePlatform());
  }

  private boolean isValidDeviceInfo(String deviceType, String devicePlatform) {
    // Missing type and platform count as valid. Otherwise the type must be "T" and the platform
    // one of "10" to "14", so ("T","12") passes while ("T","15") and ("","10") fail.
    if (TextUtils.isEmpty(deviceType) && TextUtils.isEmpty(devicePlatform)) {
      return true;
    }
    return TALK_TYPE.equals(deviceType)
        && (DEVICE_TYPE_10.equals(devicePlatform)
            || DEVICE_TYPE_11.equals(devicePlatform)
            || DEVICE_TYPE_12.equals(devicePlatform)
            || DEVICE_TYPE_13.equals(devicePlatform)
        || DEVICE_TYPE_14.equals(devicePlatform));
  }

  private boolean isCommonMode() {
    // Work mode 0 is the one in which most public methods act; isInterviewMode checks for 19
    // instead.
    return AgoraManager.getInstance().getWorkMode() == 0;
  }

  private boolean isInterviewMode() {
    return AgoraManager.getInstance().getWorkMode() == 19;
  }

  private void refreshStatus() {
    // With no pair left, resetData clears everything and returns each session to no status and no
    // initiator.
    if (intercomTalkMap.isEmpty()) {
      resetData();
      return;
    }
    // Both derived maps are rebuilt from scratch on every call, so entries for pairs that have
    // ended disappear.
    talkingSessions.clear();
    idleSessions.clear();
    final int localUid = AgoraManager.getInstance().getLocalUid();
    for (Map.Entry<Integer, List<Integer>> entry : intercomTalkMap.entrySet()) {
      final Integer applicant = entry.getKey();
      final List<Integer> targetRtilCodeList = entry.getValue();
      // When the local user asked to talk to a target, that target is two-way if it asked back and
      // one-way in if it did not. With local 5, {5=[7]} gives 7 ONE_WAY_IN, and {5=[7], 7=[5]}
      // gives TWO_WAY. Targets with no session are skipped.
      if (applicant.equals(localUid)) {
        // 自己为申请人的情况
        for (Integer target : targetRtilCodeList) {
          PLIntercomTalkUserInfo userInfo = sessions.get(target);
          if (userInfo == null) {
            continue;
          }
          if (isIntercomPaired(target, applicant)) {
            userInfo.setTalkStatus(
                PLIntercomTalkStatus.PL_INTERCOM_TALK_STATUS_TWO_WAY);
          } else {
            userInfo.setTalkStatus(
                PLIntercomTalkStatus.PL_INTERCOM_TALK_STATUS_ONE_WAY_IN);
          }
          talkingSessions.put(target, userInfo);
        }
      } else {
        // 自己为目标的情况
        if (targetRtilCodeList.contains(localUid)) {
          // When someone else asked to talk to the local user, that requester is two-way if the
          // local user asked back, and one-way out otherwise; with {7=[5]} and local 5, user 7
          // becomes ONE_WAY_OUT.
          PLIntercomTalkUserInfo userInfo = sessions.get(applicant);
          if (userInfo == null) {
            continue;
          }
          if (isIntercomPaired(localUid, applicant)) {
            userInfo.setTalkStatus(
                PLIntercomTalkStatus.PL_INTERCOM_TALK_STATUS_TWO_WAY);
          } else {
            userInfo.setTalkStatus(
                PLIntercomTalkStatus.PL_INTERCOM_TALK_STATUS_ONE_WAY_OUT);
          }
          talkingSessions.put(applicant, userInfo);
        } else {
          // 与自己无关的Talk状态
          PLIntercomTalkUserInfo userInfo = sessions.get(applicant);
          // Requesters whose targets do not include the local user go to idleSessions, and their
          // status is left as it was.
          if (userInfo != null) {
            idleSessions.put(applicant, userInfo);
          }
        }
      }
    }
  }

  /**
   * 更新Chat状态
   *
   * @param startRtilCode 发起方
   * @param receiveRtilCode 接收方
   */
  private void updateChatStatus(
      Integer startRtilCode,
      Integer receiveRtilCode,
      long updateTime,
      List<QueryPrivateChatResult> queryResultList) {
    if (isInvalidCode(startRtilCode) || isInvalidCode(receiveRtilCode)) {
      return;
    }
    if (queryResultList == null || queryResultList.isEmpty()) {
      return;
    }
    final Integer localUid = AgoraManager.getInstance().getLocalUid();
    if (!localUid.equals(startRtilCode) && !localUid.equals(receiveRtilCode)) {
      return;
    }
    // Acts only when the local user is on one side. If there is no reverse record and the local
    // user is the receiver, the starter's session gets the initiator flag.
    QueryPrivateChatResult result =
        findChatResult(startRtilCode, receiveRtilCode, queryResultList);
    if (result == null) {
      // 查询结果没有数据，需要自己去设置发起方
      if (localUid.equals(receiveRtilCode)) {
        PLIntercomTalkUserInfo userInfo = sessions.get(startRtilCode);
        if (userInfo != null) {
          // 我是接收方
          userInfo.setInitiator(true);
        }
      }
      return;
    }
    // When both directions are on record, the starter is marked initiator only if this record is
    // older than the reverse one and the local user is the receiver. For example, with local 5,
    // record 7→5 at 100 and 5→7 at 200 marks user 7. The flag is never cleared here.
    if (updateTime < result.getUpdateTime() && localUid.equals(receiveRtilCode)) {
      PLIntercomTalkUserInfo userInfo = sessions.get(startRtilCode);
      if (userInfo != null) {
        // 我是接收方
        userInfo.setInitiator(true);
      }
    }
  }

  private void postEvent(AGMessageBean messageBean) {
    // Nothing is posted when EventBusHelper has no bus.
    EventBus eventBus = EventBusHelper.getInstance().getBus();
    if (eventBus != null) {
      eventBus.post(messageBean);
    }
  }

  private void showPopupMessage(
      Integer rtilCode, Integer startRtilCode, Integer receiveRtilCode,
      Boolean value, TVUCCRemoteInfo.ValueMessage msg) {
    final Integer localUid = AgoraManager.getInstance().getLocalUid();
    AGMessageBean messageBean;
    Integer observerRtilCode;
    // Picks the pair shown in the popup, and the event always carries the local UID. With a valid
    // start code the pair is start and receiver. Without one, the pair is rtilCode and receiver
    // when the local user is neither of them, or when the ack is 0 or msg is null. When the local
    // user is one of them and the ack is non-zero, the pair is swapped to receiver and rtilCode.
    if (isInvalidCode(startRtilCode)) {
      if (!localUid.equals(rtilCode) && !localUid.equals(receiveRtilCode)) {
        observerRtilCode = rtilCode;
        messageBean =
            new AGMessageBean(
                AgoraManager.getInstance().getLocalUid(),
                AGEventBusMsgType.AG_MSG_TYPE_INTERCOM_TALK_POPUP_MESSAGE,
                new IntPairState(observerRtilCode, receiveRtilCode, value));
        postEvent(messageBean);
      } else if ((msg != null ? msg.getAck() : 0) == 0) {
        observerRtilCode = rtilCode;
        messageBean =
            new AGMessageBean(
                AgoraManager.getInstance().getLocalUid(),
                AGEventBusMsgType.AG_MSG_TYPE_INTERCOM_TALK_POPUP_MESSAGE,
                new IntPairState(observerRtilCode, receiveRtilCode, value));
        postEvent(messageBean);
      } else {
        observerRtilCode = receiveRtilCode;
        messageBean =
            new AGMessageBean(
                AgoraManager.getInstance().getLocalUid(),
                AGEventBusMsgType.AG_MSG_TYPE_INTERCOM_TALK_POPUP_MESSAGE,
                new IntPairState(observerRtilCode, rtilCode, value));
        postEvent(messageBean);
      }
    } else {
      observerRtilCode = startRtilCode;
      messageBean =
          new AGMessageBean(
              AgoraManager.getInstance().getLocalUid(),
              AGEventBusMsgType.AG_MSG_TYPE_INTERCOM_TALK_POPUP_MESSAGE,
              new IntPairState(observerRtilCode, receiveRtilCode, value));
      postEvent(messageBean);
    }
  }

  public void setInterviewing(boolean interviewing) {
    // Ignored outside work mode 0, where the flag keeps its last value.
    if (!isCommonMode()) {
      return;
    }
    this.interviewing = interviewing;
  }

  public boolean hasTwoWayTalk() {
    if (!isCommonMode()) {
      return false;
    }
    // In work mode 0, an active interview counts as two-way talk even when there is no talking
    // session.
    if (isInterviewing()) {
      return true;
    }
    for (Map.Entry<Integer, PLIntercomTalkUserInfo> entry : talkingSessions.entrySet()) {
      if (entry.getValue().getTalkStatus() == PLIntercomTalkStatus.PL_INTERCOM_TALK_STATUS_TWO_WAY) {
        return true;
      }
    }
    return false;
  }

  public void handleChatResults(List<QueryPrivateChatResult> queryResultList) {
    if (queryResultList == null || queryResultList.isEmpty()) {
      Logger4.error(TAG, "controlIntercomPrivateChatList: not query private chat list");
      return;
    }
    // Records are handled one at a time in list order, and in mode 19 each goes only to
    // controlInterview. Otherwise updateChatStatus runs before controlPrivateChat, so the
    // initiator flag is set before the refresh and the event. If that refresh finds the map empty,
    // resetData clears the flag again. A non-numeric mark or subKey throws NumberFormatException
    // and stops the loop.
    for (QueryPrivateChatResult queryResult : queryResultList) {
      Integer startRtilCode = Integer.parseInt(queryResult.getMark());
      Integer receiveRtilCode = Integer.parseInt(queryResult.getSubKey());
      boolean value = Boolean.parseBoolean(queryResult.getValue());
      long updateTime = queryResult.getUpdateTime();
      if (isInterviewMode()) {
        // 连线控制流程
        controlInterview(startRtilCode, receiveRtilCode, value);
      } else {
        // 判定发起方
        updateChatStatus(startRtilCode, receiveRtilCode, updateTime, queryResultList);
        // 私聊控制流程
        controlPrivateChat(startRtilCode, receiveRtilCode, value);
      }
    }
  }

  /**
   * Each getter returns the live map, so callers see later changes rather than a snapshot.
   */
  public Map<Integer, PLIntercomTalkUserInfo> getIdleSessions() {
    return idleSessions;
  }

  public Map<Integer, PLIntercomTalkUserInfo> getTalkingSessions() {
    return talkingSessions;
  }

  public Map<Integer, PLIntercomTalkUserInfo> getSessions() {
    return sessions;
  }

  public boolean isInterviewing() {
    return interviewing;
  }

  public void parseCommand(TVUCCRemoteInfo.Content content, int cmd) {
    // Only command 232 with content, in work mode 0 or 19, is handled; anything else returns
    // without changing state.
    if (content == null || !(isCommonMode() || isInterviewMode())) {
      Logger4.error(TAG, "parseIntercomTalkCommand: invalid content or not in common or interview mode");
      return;
    }
    if (cmd != CMD_INTERCOM_TALK) {
      return;
    }
    TVUCCRemoteInfo.Value2 value2 = content.getValue2();
    if (value2 == null) {
      Logger4.error(TAG, "parseIntercomTalkCommand: value2 == null");
      return;
    }
    // 主观察方的Rtil Code
    Integer rtilCode = value2.getRtilCode();
    // 申请方（发起方）的Rtil Code
    Integer startRtilCode = value2.getStartRtilCode();
    // 被申请方（接收方）的Rtil Code
    Integer receiveRtilCode = value2.getReceiveRtilCode();
    // 对讲状态
    boolean value = Boolean.parseBoolean(value2.getValue());
    // 对讲屏上消息相关 Object
    TVUCCRemoteInfo.ValueMessage msg = value2.getMsg();
    Logger4.debug(
        TAG,
        "parseIntercomTalkCommand: rtilCode = "
            + rtilCode
            + ", startRtilCode = "
            + startRtilCode
            + ", receiveRtilCode = "
            + receiveRtilCode
            + ", startChat = "
            + value
            + ", msg = "
            + msg);
    // In mode 19 only the interview event is posted, and the pairing map and sessions are left
    // untouched.
    if (isInterviewMode()) {
      // 连线控制流程
      controlInterview(startRtilCode, receiveRtilCode, value);
      return;
    }
    // With a valid start code, the flag goes on the other side's session: false on the receiver
    // when the local user started, true on the starter when someone else did.
    if (!isInvalidCode(startRtilCode)) {
      if (Integer.valueOf(AgoraManager.getInstance().getLocalUid()).equals(startRtilCode)) {
        // 自己发起的私聊
        PLIntercomTalkUserInfo userInfo = sessions.get(receiveRtilCode);
        if (userInfo != null) {
          userInfo.setInitiator(false);
        }
      } else {
        // 别人发起的私聊
        PLIntercomTalkUserInfo userInfo = sessions.get(startRtilCode);
        if (userInfo != null) {
          userInfo.setInitiator(true);
        }
      }
      // 自己为接收方时，回复消息确认
      if (msg != null
          && receiveRtilCode == AgoraManager.getInstance().getLocalUid()) {
        // As receiver, the local user answers with ack + 1, so 3 becomes 4. Passing -1 keeps the
        // start code out of the request, and the original starter is sent as the receiver.
        int ack = msg.getAck();
        requestIntercomTalk(-1, startRtilCode, ack + 1, value);
      }
    }
    // The pairing is recorded under rtilCode rather than startRtilCode, and the popup is posted
    // after the status refresh.
    controlPrivateChat(rtilCode, receiveRtilCode, value);
    showPopupMessage(rtilCode, startRtilCode, receiveRtilCode, value, msg);
  }

  /**
   * 查询对讲终端信息
   *
   * @param rtilCode RTIL Code
   */
  public void queryDevice(Integer rtilCode) {
    if (!isCommonMode()) {
      return;
    }
    String token = AppContext.getInstance().getPartyPath();
    // The query runs asynchronously on the io scheduler, so sessions is filled only once the reply
    // arrives, not when this method returns.
    talkApi.queryMemberByRtilCode(
            token, rtilCode)
        .subscribeOn(Schedulers.io())
        .subscribe(
            new Observer<HttpResponse<QueryByRtilCodeResult>>() {

              @Override
              public void onSubscribe(Disposable d) {}

              @Override
              public void onNext(HttpResponse<QueryByRtilCodeResult> response) {
                Logger4.debug(TAG, "queryByRtilCode: result = " + response);
                if (!SUCCESS_CODE.equals(response.getErrorCode())) {
                  Logger4.error(TAG, "queryByRtilCode: error = " + response.getErrorInfo());
                } else {
                  QueryByRtilCodeResult result = response.getResult();
                  if (result != null) {
                    final String deviceType = result.getDeviceType();
                    final String devicePlatform = result.getDevicePlatform();
                    PLIntercomTalkUserInfo userInfo =
                        new PLIntercomTalkUserInfo(
                            false,
                            devicePlatform,
                            deviceType,
                            PLIntercomTalkStatus.PL_INTERCOM_TALK_STATUS_NONE);
                    // Existing entries are kept, so a repeated query never replaces a known user's
                    // status or initiator flag, and devices that fail isValidDeviceInfo are never
                    // added.
                    if (!sessions.containsKey(rtilCode) && isValidDeviceInfo(deviceType, devicePlatform)) {
                      sessions.put(rtilCode, userInfo);
                    }
                  }
                }
              }

              @Override
              public void onError(Throwable e) {
                Logger4.error(TAG, "queryByRtilCode: onError = " + e.getMessage());
              }

              @Override
              public void onComplete() {}
            });
  }

  /**
   * @param startRtilCode 私聊发起方
   * @param receiveRtilCode 私聊接收方
   * @param ack 消息确认值
   * @param value true 打开私聊，false 关闭私聊
   */
  public void requestIntercomTalk(
      int startRtilCode, int receiveRtilCode, int ack, boolean value) {
    // Nothing is sent outside work mode 0 or when there is no party code.
    if (!isCommonMode()) {
      return;
    }
    String partyCode = AgoraManager.getInstance().getPartyCode();
    if (TextUtils.isEmpty(partyCode)) {
      return;
    }
    String token = AppContext.getInstance().getPartyPath();
    RequestIntercomTalkBody body = new RequestIntercomTalkBody();
    body.setPartyCode(partyCode);
    // The local UID is always the sender. Start and receive codes are included only when positive,
    // so -1 leaves that field unset.
    body.setRtilCode(AgoraManager.getInstance().getLocalUid());
    if (!isInvalidCode(startRtilCode)) {
      body.setStartRtilCode(startRtilCode);
    }
    if (!isInvalidCode(receiveRtilCode)) {
      body.setReceiveRtilCode(receiveRtilCode);
    }
    body.setValue(value);
    RequestIntercomTalkBody.Message message = new RequestIntercomTalkBody.Message();
    message.setAck(ack);
    body.setMsg(message);
    Logger4.debug(TAG, "requestIntercomTalk: body = " + body);
    talkApi.requestIntercomTalk(token, body)
        .subscribeOn(Schedulers.io())
        .subscribe(
            new Observer<HttpResponse<Object>>() {

              @Override
              public void onSubscribe(Disposable d) {}

              @Override
              public void onNext(HttpResponse<Object> response) {
                Logger4.debug(TAG, "requestIntercomTalk: result = " + response);
                if (!SUCCESS_CODE.equals(response.getErrorCode())) {
                  Logger4.error(TAG, "requestIntercomTalk: error = " + response.getErrorInfo());
                }
              }

              @Override
              public void onError(Throwable e) {
                Logger4.error(TAG, "requestIntercomTalk: onError = " + e.getMessage());
              }

              @Override
              public void onComplete() {}
            });
  }

  public void updateTalkState(Integer rtilCode) {
    boolean isInitiator = false;
    boolean isOpen = false;
    // The initiator flag is read from talkingSessions only, so a user who is not currently talking
    // counts as a non-initiator.
    PLIntercomTalkUserInfo info = talkingSessions.get(rtilCode);
    if (info != null) {
      isInitiator = info.isInitiator();
    }
    // Outside an interview, isOpen stays false and a close request is sent. During an interview,
    // an initiator asks to open unless already two-way, and a non-initiator asks to open only from
    // no status; for example, a non-initiator at ONE_WAY_IN sends false.
    if (isInterviewing()) {
      PLIntercomTalkStatus status = PLIntercomTalkStatus.PL_INTERCOM_TALK_STATUS_NONE;
      if (info != null) {
        status = info.getTalkStatus();
      }
      if (isInitiator) {
        isOpen = (status != PLIntercomTalkStatus.PL_INTERCOM_TALK_STATUS_TWO_WAY);
      } else {
        isOpen = (status == PLIntercomTalkStatus.PL_INTERCOM_TALK_STATUS_NONE);
      }
    }
    // An initiator sends -1, so no start code is included; otherwise the local UID is the start
    // code. The ack is always 0.
    requestIntercomTalk(
        isInitiator ? -1 : AgoraManager.getInstance().getLocalUid(),
        rtilCode,
        0, isOpen);
  }

  /**
   * Keeps every entry in sessions but resets its flag and status, then empties the derived maps
   * and the pairing map.
   */
  public void resetData() {
    Logger4.debug(TAG, "resetData: ");
    for (PLIntercomTalkUserInfo info : sessions.values()) {
      info.setInitiator(false);
      info.setTalkStatus(PLIntercomTalkStatus.PL_INTERCOM_TALK_STATUS_NONE);
    }
    talkingSessions.clear();
    idleSessions.clear();
    intercomTalkMap.clear();
  }

  private IntercomTalkApi() {
    this.talkApi = AppContext.getInstance().getPartyApi();
  }

  /**
   * The JVM creates the instance once, when getInstance first touches this class, with no explicit
   * locking.
   */
  private static class InstanceHolder {
    private static final IntercomTalkApi instance = new IntercomTalkApi();

    static IntercomTalkApi getInstance() {
      return instance;
    }
  }
}
