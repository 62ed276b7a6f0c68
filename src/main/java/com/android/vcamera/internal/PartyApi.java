/*
 * Retrofit declaration of HTTP endpoints under /uniformapi. Retrofit builds the implementation,
 * filling @Path values into the URL and @Query values into the query string, and it serializes
 * @Body objects with the converter set on the Retrofit instance. Every method except checkPartyV2
 * takes a path value that fills the segment right after /uniformapi, so the same endpoints can be
 * reached under different segments. Methods returning Call run only when executed or enqueued.
 * Those returning Observable start the request on subscription and need an RxJava 2 call adapter
 * registered.
 */
package com.android.vcamera.internal;

import com.gardario.android.anywhere.agora.chat.models.ChannelUnReadResult;
import com.gardario.android.anywhere.agora.chat.models.EndPartyLineBody;
import com.gardario.android.anywhere.agora.chat.models.HttpResponse;
import com.gardario.android.anywhere.agora.chat.models.ListChatHistoryBody;
import com.gardario.android.anywhere.agora.chat.models.ListChatHistoryResult;
import com.gardario.android.anywhere.agora.chat.models.ListChatMembersBody;
import com.gardario.android.anywhere.agora.chat.models.ListChatRecordResult;
import com.gardario.android.anywhere.agora.chat.models.ListOnlineMembers;
import com.gardario.android.anywhere.agora.chat.models.QueryByRtilCodeResult;
import com.gardario.android.anywhere.agora.chat.models.QueryEventIdResult;
import com.gardario.android.anywhere.agora.chat.models.QueryEventStateResult;
import com.gardario.android.anywhere.agora.chat.models.QueryPrivateChatBody;
import com.gardario.android.anywhere.agora.chat.models.QueryPrivateChatResult;
import com.gardario.android.anywhere.agora.chat.models.QueryPushToTalkBody;
import com.gardario.android.anywhere.agora.chat.models.QueryPushToTalkResult;
import com.gardario.android.anywhere.agora.chat.models.RequestIntercomTalkBody;
import com.gardario.android.anywhere.agora.chat.models.RequestTokenBody;
import com.gardario.android.anywhere.agora.chat.models.SendCommandBody;
import com.gardario.android.anywhere.agora.chat.models.StartPrivateChatBody;
import com.gardario.android.anywhere.agora.chat.models.StartPushStreamBody;
import com.gardario.android.anywhere.agora.chat.models.StopPushStreamBody;
import com.gardario.android.anywhere.agora.commentator.ControlMicBody;
import com.gardario.android.anywhere.agora.commentator.GetListBean;
import com.gardario.android.anywhere.agora.commentator.MixAudioBody;
import com.gardario.android.anywhere.agora.commentator.QueryAudioMixerConfigResult;
import com.gardario.android.anywhere.agora.commentator.QueryGroupTalkMarkResult;
import com.gardario.android.anywhere.agora.commentator.QueryPairListBody;
import com.gardario.android.anywhere.agora.commentator.QueryPairListResult;
import com.gardario.android.anywhere.agora.commentator.SetListBean;
import com.gardario.android.anywhere.model.EnvResponseBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PartyApi {

    /**
     * Has no path parameter, since its segment is fixed, and queryTag is sent as the text true or
     * false.
     */
    @GET("/uniformapi/partyline/party/noLogin/checkV2")
    Observable<EnvResponseBean> checkPartyV2(
            @Query("partyCode") String partyCode,
            @Query("memberId") String memberId,
            @Query("queryTag") boolean queryTag);

    /**
     * The path argument is URL-encoded before substitution, so a slash in it becomes %2F rather
     * than a new segment.
     */
    @POST("/uniformapi/{path}/chat/noLogin/getChatToken")
    Call<HttpResponse<String>> getChatToken(@Path("path") String path, @Body RequestTokenBody body);

    @POST("/uniformapi/{path}/chat/noLogin/listChatRecord")
    Call<HttpResponse<ListChatRecordResult>> listChatRecord(@Path("path") String path, @Body ListChatMembersBody body);

    @POST("/uniformapi/{path}/chat/noLogin/listChatHistory")
    Call<HttpResponse<ListChatHistoryResult>> listChatHistory(@Path("path") String path, @Body ListChatHistoryBody body);

    /**
     * Both values go into the URL, and the response data maps string keys to lists of online
     * members.
     */
    @GET("/uniformapi/{path}/party/noLogin/onlineMembers/{partyCode}")
    Call<HttpResponse<HashMap<String, List<ListOnlineMembers>>>> getOnlinePartyMembers(@Path("path") String path,
                                                                                       @Path("partyCode") String partyCode);

    /**
     * Sends the same RequestTokenBody type that getChatToken uses.
     */
    @POST("/uniformapi/{path}/chat/noLogin/isChannelUnRead")
    Call<HttpResponse<ChannelUnReadResult>> isChannelUnread(@Path("path") String path, @Body RequestTokenBody body);

    /**
     * The fixed key=Android query is part of the annotation URL, so Retrofit sends it on every
     * call.
     */
    @POST("/uniformapi/{path}/party/noLogin/command?key=Android")
    Observable<HttpResponse<Object>> sendPartyCommand(@Path("path") String path, @Body SendCommandBody body);

    @GET("/uniformapi/{path}/am/noLogin/getAudioMixerConfig/{eventId}")
    Observable<HttpResponse<QueryAudioMixerConfigResult>> getAudioMixerConfig(@Path("path") String path, @Path("eventId") String eventId);

    /**
     * muteMixAudio and unmuteMixAudio share MixAudioBody and differ only in URL, as enableMic and
     * disableMic do with ControlMicBody.
     */
    @POST("/uniformapi/{path}/commentator/party/noLogin/muteMixAudio")
    Observable<HttpResponse<Object>> muteMixAudio(@Path("path") String path, @Body MixAudioBody body);

    @POST("/uniformapi/{path}/commentator/party/noLogin/unmuteMixAudio")
    Observable<HttpResponse<Object>> unmuteMixAudio(@Path("path") String path, @Body MixAudioBody body);

    /**
     * Response data is a list, one QueryPrivateChatResult per entry.
     */
    @POST("/uniformapi/{path}/userkkv/noLogin/getPartyCodeKey")
    Observable<HttpResponse<List<QueryPrivateChatResult>>> queryPrivateChatKeys(@Path("path") String path, @Body QueryPrivateChatBody body);

    @POST("/uniformapi/{path}/commentator/party/noLogin/enableMic")
    Observable<HttpResponse<Object>> enableMic(@Path("path") String path, @Body ControlMicBody body);

    @POST("/uniformapi/{path}/commentator/party/noLogin/disableMic")
    Observable<HttpResponse<Object>> disableMic(@Path("path") String path, @Body ControlMicBody body);

    @POST("/uniformapi/{path}/userkkv/noLogin/setList")
    Observable<HttpResponse<Object>> setUserKkvList(@Path("path") String path, @Body StartPrivateChatBody body);

    @POST("/uniformapi/{path}/coordination/noLogin/{eventId}")
    Observable<HttpResponse<QueryGroupTalkMarkResult>> queryGroupTalkMark(@Path("path") String path, @Path("eventId") String eventId);

    /**
     * The Integer uid is turned into path text, by default through toString.
     */
    @POST("/uniformapi/{path}/member/noLogin/queryByRtilCode/{uid}")
    Observable<HttpResponse<QueryByRtilCodeResult>> queryMemberByRtilCode(@Path("path") String path, @Path("uid") Integer uid);

    /**
     * GET, so all input travels in the URL path.
     */
    @GET("/uniformapi/{path}/event/v2/noLogin/state/{eventId}")
    Observable<HttpResponse<QueryEventStateResult>> queryEventState(@Path("path") String path, @Path("eventId") String eventId);

    @POST("/uniformapi/{path}/pushToTalk/noLogin/groupList")
    Observable<HttpResponse<List<QueryPushToTalkResult>>> getPushToTalkGroupList(@Path("path") String path, @Body QueryPushToTalkBody body);

    /**
     * This endpoint, startPushStream, createCommonParty and getPartyPage are the only ones whose
     * paths lack a noLogin segment.
     */
    @POST("/uniformapi/{path}/commonParty/stopPushStream")
    Observable<HttpResponse<Object>> stopPushStream(@Path("path") String path, @Body StopPushStreamBody body);

    @POST("/uniformapi/{path}/commonParty/startPushStream")
    Observable<HttpResponse<Object>> startPushStream(@Path("path") String path, @Body StartPushStreamBody body);

    @POST("/uniformapi/{path}/am/noLogin/getPairList")
    Observable<HttpResponse<List<QueryPairListResult>>> getPairList(@Path("path") String path, @Body QueryPairListBody body);

    /**
     * Same URL as sendPartyCommand, with only the body type and the String result type differing.
     */
    @POST("/uniformapi/{path}/party/noLogin/command?key=Android")
    Observable<HttpResponse<String>> sendEndPartyLineCommand(@Path("path") String path, @Body EndPartyLineBody body);

    @POST("/uniformapi/{path}/intercom/noLogin/i")
    Observable<HttpResponse<Object>> requestIntercomTalk(@Path("path") String path, @Body RequestIntercomTalkBody body);

    @POST("/uniformapi/{path}/event/party/noLogin/{partyCode}")
    Observable<HttpResponse<QueryEventIdResult>> getEventIdByPartyCode(@Path("path") String path, @Path("partyCode") String partyCode);

    /**
     * The body is a serialized list of SetListBean items rather than a single object.
     */
    @POST("/uniformapi/{path}/behavior/noLogin/setList")
    Observable<HttpResponse<Object>> setBehaviorList(@Path("path") String path, @Body List<SetListBean> body);

    /**
     * A POST carrying a GetListBean body, with its result data left as an untyped Object.
     */
    @POST("/uniformapi/{path}/behavior/noLogin/getList")
    Observable<HttpResponse<Object>> getBehaviorList(@Path("path") String path, @Body GetListBean body);

    @POST("/uniformapi/{path}/commonParty/create")
    Observable<HttpResponse<String>> createCommonParty(@Path("path") String path, @Body CreatePartyBody body);

    @POST("/uniformapi/{path}/commonParty/page")
    Observable<HttpResponse<PartyLinePageResult>> getPartyPage(@Path("path") String path, @Body PageBody body);
}
