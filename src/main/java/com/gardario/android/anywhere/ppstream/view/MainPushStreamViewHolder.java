/*
 * Drives the stream-destination bottom sheet. It shows the account rows, a header with remaining
 * and consumed time, and a loading panel, and it serves as the StreamPresenter's view, so
 * presenter callbacks update both the list and the static StreamSettings fields. A go-live tap
 * disables a row and then either stops its stream or takes the production through start, status
 * polling, authorization and push, with callbacks advancing the loading text and failures
 * re-enabling the row. Each polled production status is reconciled into the rows and slot lists.
 * Once a template exists, that polling also sends slot, PGM/PVW and batch-start requests through
 * PartyLinePushSteamRequest. EventBus subscriptions begin in onHidden and end in release, which
 * also resets the shared state.
 */
package com.gardario.android.anywhere.ppstream.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.vcamera.internal.CaptureSession2;
import com.android.vcamera.internal.DensityUtils;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.JsonUtils;
import com.android.vcamera.internal.LoginCache;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.PartyLineRequest;
import com.android.vcamera.internal.PgmPreviewStreamController;
import com.android.vcamera.internal.PresenterContract;
import com.android.vcamera.internal.StreamSettings;
import com.android.vcamera.internal.StreamDebugInfo;
import com.android.vcamera.internal.StreamOutputAdapter;
import com.android.vcamera.internal.StreamPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.component.TVUProgressRingView;
import com.gardario.android.anywhere.mediastrem.AccountManagerFactory;
import com.gardario.android.anywhere.mediastrem.AccountManagerFactory.AccountType;
import com.gardario.android.anywhere.mediastrem.BaseMediaStreamSettingViewHolder;
import com.gardario.android.anywhere.mediastrem.KsRiskControlHolder;
import com.gardario.android.anywhere.mediastrem.MediaStreamAccountViewHolder;
import com.gardario.android.anywhere.mediastrem.MediaStreamAddAccountViewHolder;
import com.gardario.android.anywhere.mediastrem.models.AccountEditEventBean;
import com.gardario.android.anywhere.mediastrem.models.GetProgramSettingResultBean;
import com.gardario.android.anywhere.mediastrem.partylineps.PartyLinePushSteamRequest;
import com.gardario.android.anywhere.ppstream.ProductionStatusType;
import com.gardario.android.anywhere.ppstream.model.KsRiskControlBean;
import com.gardario.android.anywhere.ppstream.model.ProductionStatus;
import com.gardario.android.anywhere.ppstream.model.PushStreamMessageBean;
import com.gardario.android.anywhere.ppstream.model.QueryStreamCopierListResult;
import com.gardario.android.anywhere.ppstream.model.SlotBean;
import com.gardario.android.anywhere.ppstream.model.SlotInfoBean;
import com.gardario.android.anywhere.ppstream.model.StreamSocialMediaBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Bottom-sheet page listing stream destinations. It is the presenter's view and mirrors production
 * state into the static StreamSettings.
 */
public class MainPushStreamViewHolder extends BaseMediaStreamSettingViewHolder implements PresenterContract.StreamView, CaptureSession2, MediaStreamShowMoreDialog.ActionListener, RebindUserSourceDialog.ApplyListener, View.OnClickListener {
    private static final String LOG_TAG = "StreamPresenter";
    private final StreamPresenter presenter;
    private final SharedPreferences preferences;
    public static final int INVALID_VALUE = -1;
    //成功获取到 productionId
    private long productionId = INVALID_VALUE;
    /**
     * Static, so it is shared by every instance. onUpdateProductionStatus overwrites it from each
     * polled status, and release does not clear it.
     */
    public static String publicIp;
    private static final String SLOT_KEY_PREFIX = "s";
    private static final String SLOT_NO_KEY = "slotNo";
    private static final String LIVING_KEY = "living";
    private static final String SHARED_MEMORY_NAME_KEY = "sharedMemoryName";
    private static final String T_NAME_KEY = "tName";
    /**
     * Id of the running production status. onProductionInfo, onTemplateIdReceived and
     * onUpdateProductionStatus set it, and it is passed to every start or stop push call. While it
     * is INVALID_VALUE, stop() sends nothing.
     */
    private int productionStatusId = INVALID_VALUE;
    /**
     * Static last-seen production status code. goLive compares it with READY and STREAMING to
     * decide whether the program must be started first, getState reports it, and release sets it
     * back to 0 rather than INVALID_VALUE.
     */
    public static int productionStatusCode;
    /**
     * Number of active streams from the last poll, or 0 when the status says it is not streaming.
     * While it is above 0, rebinding or deleting a bound source, creating a party and going live
     * from another device are refused.
     */
    private int streamingCount = 0;

    public MainPushStreamViewHolder(@NonNull Context context) {
        super(context);
        this.currentTag = HolderTAG.PUSH_STREAM;
        // The presenter receives this holder as its view, so every presenter result comes back
        // through the StreamView callbacks below.
        this.presenter = new StreamPresenter(this, context);
        this.pushRequest = new PartyLinePushSteamRequest();
        // This private preferences file holds the DEVICE_SOURCE_PID entry that saveDeviceSourcePid
        // writes and onHidden reads.
        this.preferences = context.getSharedPreferences("CONFIGURATION", Context.MODE_PRIVATE);
    }

    @Override
    public void updateProgress(int progress) {
        // One progress value drives both indicators, the horizontal bar and the ring, so they
        // always stay in step.
        horizontalBar.setProgress(progress);
        mTVUProgressRingView.setProgress(progress);
    }

    @Override
    public void onSourceBinding() {
        updateLoading(true, context.getString(R.string.str_ppstream_source_is_binding));
    }


    @Override
    public void onProductionInfo(@Nullable Long productionId,
                                 @Nullable Integer productionStatusId,
                                 @Nullable Integer productionStatus,
                                 @Nullable String mainRid) {
        // A null id becomes INVALID_VALUE (-1). Later checks such as updateRemainingTime and the
        // refresh handler test for -1 to tell whether a production is known.
        this.productionId = productionId == null ? INVALID_VALUE : productionId;
        final int id = productionStatusId == null ? INVALID_VALUE : productionStatusId;
        this.productionStatusId = id;
        // The production id is mirrored into StreamSettings.lastTimestamp and the status id into
        // StreamSettings.productionId. release resets both.
        StreamSettings.lastTimestamp = this.productionId;
        StreamSettings.productionId = id;
        // Only a streaming production keeps its main rid as the selected slot title. Otherwise the
        // saved device source pid is dropped, so onHidden will not query it again.
        if (productionStatus != null && productionStatus == ProductionStatusType.STREAMING.getStatus()) {
            StreamSettings.selectedSlotTitle = mainRid;
        } else {
            saveDeviceSourcePid(false);
        }
        // All three requests use the normalised id, so a null productionId reaches the presenter
        // as -1.
        presenter.getProgramSettings(this.productionId);
        presenter.startProgramStreamStatusCheck(this.productionId);
        presenter.loadStreamDestinations(LoginCache.getPassword(), this.productionId);
        //调用分屏模板模版是否更新
        if (!pushRequest.isTemplateCreated()) {
            pushRequest.InquireTemplateListRequest();
        }
    }

    private FragmentActivity hostActivity;
    @BindView(R.id.tv_stream_title)
    TextView tvTitle;
    private TextView timeConsumedView;
    private TextView timeRemainingView;
    private Button addDestinationButton;
    private Button createPartyButton;
    private Button addBgmButton;
    @Nullable
    private RebindUserSourceDialog rebindDialog;
    @Nullable
    private View createPartyLayout;
    private View emptyLayout;
    @Nullable
    private View timeRemainingLayout;
    @BindView(R.id.pb_ppstream_progress_bar)
    TVUProgressRingView mTVUProgressRingView;
    @BindView(R.id.tv_ppstream_show_more_action)
    TextView mShowMoreActionBtn;
    @BindView(R.id.rcv_stream_social_media_accounts)
    RecyclerView mSocialMediaRecyclerView;
    @BindView(R.id.stream_swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Nullable
    private StreamOutputAdapter socialMediaAdapter;
    @Nullable
    private RelativePopupWindow moreOptionsPopup;
    @Nullable
    private MediaStreamShowMoreDialog showMoreDialog;
    @BindView(R.id.pb_ppstream_horizontal_bar)
    ProgressBar horizontalBar;
    @BindView(R.id.tv_ppstream_progress_content)
    TextView loadingProgress;
    @BindView(R.id.ppstream_device_source_layout)
    View deviceSourceLayout;
    @BindView(R.id.tv_ppstream_source_message)
    TextView tvSourceMessage;
    @BindView(R.id.iv_cancel_stream_dialog)
    ImageView mCancelDialogImgView;
    @BindView(R.id.ppstream_loading_layout)
    ConstraintLayout loadingLayout;
    @Nullable
    private ProductionStatus productionStatus;

    @Override
    public void onEditRequested(@NonNull StreamSocialMediaBean data) {
        // GRID rows cannot be edited: a pop message is posted and no edit screen opens.
        if (AccountManagerFactory.fromCode(data.getType()) == AccountType.GRID) {
            postMessage(PushStreamMessageBean.PushStreamMessageType.PUSH_STREAM_MESSAGE_TYPE_POP_MESSAGE, context.getString(R.string.str_ppstream_not_support_edit));
            return;
        }
        // The position is only logged here. The edit screen receives the bean's data, not its
        // index.
        final int position = socialMediaAdapter.getItemPosition(data);
        Logger4.debug(LOG_TAG, "onEditStreamDetail: bean = " + data + ", position = " + position);
        MediaStreamAccountViewHolder viewHolder = new MediaStreamAccountViewHolder(context, AccountManagerFactory.fromCode(data.getType()));
        viewHolder.setEditType(MediaStreamAccountViewHolder.EditType.UPDATE);
        // Producer-type rows are identified by their id alone. Every other type hands the whole
        // bean over as JSON, so the edit screen starts from its current values.
        if (presenter.isPPStreamType(data.getType())) {
            viewHolder.setAccountData(data.getId());
        } else {
            viewHolder.setAccountData(JsonUtils.toJson(data));
        }
        listener.onAttached(viewHolder);
    }

    @Override
    public void onRechargeAccount(@NonNull StreamSocialMediaBean data) {
        Logger4.error(LOG_TAG, "onRechargeAccount: ");
        // Stops the progress timer and hides the loading panel before the row is re-enabled, so
        // the user can retry once the account is recharged.
        resetLoadingState();
        saveBeanEnabled(data, true);
        Toast toast = Toast.makeText(context, R.string.str_ppstream_need_recharge_account, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void saveBeanEnabled(@Nullable StreamSocialMediaBean data, boolean enabled) {
        // getItemPosition returns -1 for a bean that is not in the list, and then nothing changes.
        // For example, a bean already removed by onDeleteConfirmed is ignored.
        int position = socialMediaAdapter.getItemPosition(data);
        if (position != -1) {
            // The passed bean itself is mutated, then written back at the same index so the
            // adapter redraws that row.
            data.setEnabled(enabled);
            socialMediaAdapter.setData(position, data);
        }
    }

    /**
     * Minimum gap between two accepted share taps. Only an accepted tap moves lastShareTime: taps
     * at 1000, 1500 and 1900 ms copy at 1000, skip 1500 (gap 500) and copy at 1900 (gap 900).
     */
    private static final int SHARE_INTERVAL_MS = 800;
    private long lastShareTime = 0;

    @Override
    public void onDeleteConfirmed(@NonNull StreamSocialMediaBean data) {
        final int position = socialMediaAdapter.getItemPosition(data);
        Logger4.debug(LOG_TAG, "onDeleteStreamDetail: bean = " + data + ", position = " + position);
        // The row is removed locally before the remote delete is requested, so the list updates at
        // once whatever the request's outcome.
        socialMediaAdapter.removeAt(position);
        updateEmptyView();
        // Producer-type rows are deleted by id, and one without an id is only removed locally. All
        // other rows are deleted by their media service account id.
        if (presenter.isPPStreamType(data.getType())) {
            if (data.getId() != null) {
                presenter.deleteAccountFromProducer(data.getId());
            }
        } else {
            presenter.deleteAccountFromSocialMedia(data.getMediaServiceAccountId());
        }
    }

    private static final int PROGRESS_HEIGHT_DP = 100;

    private void updateEmptyView() {
        // With no rows, the empty layout is shown and the time header is forced to 100 dp. With
        // rows, a full redraw is done instead.
        if (socialMediaAdapter.getData().isEmpty()) {
            socialMediaAdapter.setEmptyView(emptyLayout);
            View headerView = socialMediaAdapter.getHeaderLayout();
            if (headerView != null) {
                headerView.getLayoutParams().height = DensityUtils
                        .dpToPx(context, PROGRESS_HEIGHT_DP);
            }
        } else {
            socialMediaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_new_party:
                // isReady returns true when creating a party must be refused. Only on false is the
                // sheet closed and the create-party message posted.
                if (!isReady()) {
                    listener.onFinished(this);
                    postMessage(PushStreamMessageBean.PushStreamMessageType.PUSH_STREAM_MESSAGE_TYPE_CREATE_PARTY, null);
                }
                break;
            case R.id.btn_ppstream_add_destination:
                // Uses hostActivity, unlike openAddAccount, which builds the same holder from
                // context.
                listener.onAttached(new MediaStreamAddAccountViewHolder(hostActivity));
                break;
            case R.id.btn_add_stream_bgm_or_logo:
                //打开背景音乐
                AddMediaStreamBgmDialog.newInstance().show(hostActivity.getSupportFragmentManager(), "AddMediaStreamBgm_Dialog");
                break;
            default:
        }
    }

    @Override
    public void onPushStreamAuthorized(String jsonData, StreamSocialMediaBean data) {
        // Only the part before the "####" marker is used for pairing.
        setLoadingStep(REQUEST_STREAM_COPIER);
        String[] split = AppSettings.splitByMarker(jsonData, "####");
        presenter.pairToken(context, preferences, split[0], data);
    }

    @Override
    public void onStreamStarted(@NonNull StreamSocialMediaBean data) {
        // Marks the row live and re-enables it. Clearing the loading state afterwards ends the
        // go-live flow that goLive started by disabling the row.
        data.setStreaming(true);
        saveBeanEnabled(data, true);
        resetLoadingState();
    }

    @Override
    public void onTemplateIdReceived(Integer productionStatusId, StreamSocialMediaBean data) {
        // The template id stands in as the new production status id, both here and in
        // StreamSettings.productionId, before the status check starts polling it.
        final int id = productionStatusId == null ? INVALID_VALUE : productionStatusId;
        this.productionStatusId = id;
        StreamSettings.productionId = id;
        presenter.startProductionStatusCheck(id, data);
        // After the status check starts, the pending template request is cleared and the created
        // flag reset. Later status updates will then query the template list again before sending
        // start-live requests.
        pushRequest.setAPPLY_TEMPLATE_NOW("");
        pushRequest.setTemplateCreated(false);
    }

    @Override
    public void updateRemainingTime(int remainingTime) {
        // updateConsumedTime uses the same formatter, so both header lines show hours and minutes.
        timeRemainingView.setText(Html.fromHtml(formatRemainingTime(remainingTime)));
        // While no production id is known, each remaining-time update asks the presenter to find
        // or create the program. The flag passed is whether any time is left (above 0).
        if (productionId == INVALID_VALUE) {
            presenter.findOrCreateProgram("TVUAnywhere", remainingTime > 0);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void stopAllStreams() {
        // -1 tells setMode to stop every code recorded in rtilCodes, not one participant.
        setMode(-1);
    }

    @Nullable
    private List<StreamSocialMediaBean> collectStreamingBeans(@Nullable List<StreamSocialMediaBean> social) {
        // Always returns a list, never null: it is empty when there is no production status or no
        // rows.
        List<StreamSocialMediaBean> streamingSocial = new ArrayList<>();
        if (productionStatus == null || social == null || social.isEmpty()) {
            return streamingSocial;
        }
        final List<ProductionStatus.Outputs> availableList = productionStatus.getOutputs();
        if (availableList != null) {
            for (ProductionStatus.Outputs action : availableList) {
                final List<ProductionStatus.Outputs.Copiers> copierList = action.getCopiers();
                if (copierList == null || copierList.isEmpty()) {
                    continue;
                }
                for (ProductionStatus.Outputs.Copiers result : copierList) {
                    // For each copier of each output, the first row with a non-empty nickname
                    // equal to the copier's is taken, and the break ends the search. A row can be
                    // added twice if two copiers share its nickname.
                    for (StreamSocialMediaBean item : social) {
                        if (!TextUtils.isEmpty(item.getNickName())) {
                            if (item.getNickName().equals(result.getNickName())) {
                                // Only producer-type rows get their URL rewritten from the
                                // production's URL lists. Other matched rows keep whatever URL
                                // they had.
                                if (presenter.isPPStreamType(item.getType())) {
                                    item.setRtmpUrl(resolveStreamUrl(item.getType(), item.getNickName(), result.getRtmpUrl()));
                                }
                                streamingSocial.add(item);
                                break;
                            }
                        }
                    }
                }
            }
        }
        for (StreamSocialMediaBean item : social) {
            if (!TextUtils.isEmpty(item.getType())) {
                final AccountType type = AccountManagerFactory.fromCode(item.getType());
                if (type == AccountType.GRID) {
                    break;
                }
            }
        }
        return streamingSocial;
    }

    private String resolveStreamUrl(String type, String nickName, String rtimp) {
        Logger4.debug(LOG_TAG, "getStreamingUrl: streamType = " + type + ", nickName = " + nickName
                + ", rtmpUrl = " + rtimp);
        // With no type or no nickname there is nothing to look up, so the copier's URL is returned
        // unchanged.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(nickName)) {
            return rtimp;
        }
        switch (AccountManagerFactory.fromCode(type)) {
            case ISSP: {
                // ISSP and HLS URLs come from the production's own URL lists, looked up by
                // nickname, not from the copier. productionStatus must be non-null here, which
                // collectStreamingBeans checks first.
                return presenter.parsePPStreamUrl(productionStatus.getGridUrls(), nickName);
            }
            case HLS: {
                return presenter.parsePPStreamUrl(productionStatus.getHlsUrls(), nickName);
            }
            case SRT:
            case PROMPEG: {
                if (!TextUtils.isEmpty(rtimp)) {
                    if (rtimp.contains("?")) {
                        return rtimp.substring(0, rtimp.indexOf("?"));
                    }
                }
            }
            default:
                return rtimp;
        }
    }

    @Override
    public void onProgramSettings(GetProgramSettingResultBean resultBean) {
        try {
            if (resultBean.getFeatures() != null) {
                // The audio channel number is stored as the selected slot index. A non-numeric or
                // null value throws NumberFormatException, which is logged, and the previous index
                // is kept.
                int parseInt = Integer.parseInt(resultBean.getFeatures().getAudioChannelNum());
                StreamSettings.selectedSlotIndex = parseInt;
            }
        } catch (NumberFormatException e) {
            Logger4.error(LOG_TAG, "onProgramSettings: " + e);
        }
    }

    @Override
    public void onFailed(@Nullable String msg, @NonNull StreamSocialMediaBean data) {
        Logger4.error(LOG_TAG, "onFailed: " + msg);
        resetLoadingState();
        // An empty message produces no pop-up. The row is still re-enabled and the empty view
        // refreshed.
        if (!TextUtils.isEmpty(msg)) {
            postMessage(PushStreamMessageBean.PushStreamMessageType.PUSH_STREAM_MESSAGE_TYPE_POP_MESSAGE, msg);
        }
        saveBeanEnabled(data, true);
        updateEmptyView();
    }

    private boolean hasDisabledBeans() {
        // Used by the refresh handler: a disabled row means a go-live is in progress, so
        // refreshing is refused. An empty list has no disabled rows.
        final List<StreamSocialMediaBean> socialMediaList = socialMediaAdapter.getData();
        if (socialMediaList.size() == 0) {
            return false;
        }
        for (StreamSocialMediaBean item : socialMediaList) {
            if (!item.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    private String formatRemainingTime(int alive) {
        // alive is in seconds: 3725 gives 1 hour and (62 % 60) = 2 minutes. Leftover seconds are
        // dropped, and the string resource supplies the layout.
        int hours = alive / 3600;
        int minutes = (alive / 60) % 60;
        String template = context.getString(R.string.str_ppstream_time_balance);
        return String.format(template, hours, minutes);
    }

    @Override
    public void onProductionIdChanged(Long id) {
        // Unlike onProductionInfo, only the production id changes here. Settings and destinations
        // are not reloaded, and only the stream status check restarts.
        final long pgId = id == null ? INVALID_VALUE : id;
        this.productionId = pgId;
        StreamSettings.lastTimestamp = pgId;
        presenter.startProgramStreamStatusCheck(this.productionId);
        //调用分屏模板模版是否更新
        if (!pushRequest.isTemplateCreated()) {
            pushRequest.InquireTemplateListRequest();
        }
    }

    @Override
    public void onGetProductionStatus(@Nullable ProductionStatus status, @NonNull StreamSocialMediaBean data) {
        if (status != null) {
            int statusCode = status.getStatus();
            if (status.getFeatures() != null) {
                // The feature format and the current instance id are mirrored into
                // StreamSettings.shareId and shareLink on every response, before the status is
                // judged.
                StreamSettings.shareId = status.getFeatures().getFormat();
            }
            StreamSettings.shareLink = status.getCurrentInstanceId();
            Logger4.debug(LOG_TAG, "onGetProductionStatus: INSTANCE_ID = " + StreamSettings.shareLink
                    + ",  format = " + StreamSettings.shareId);
            // Status codes below READY are passed to setLoadingStep and double as step numbers 1
            // to 5. This only happens while the loading panel is visible.
            if (loadingLayout.getVisibility() == View.VISIBLE && statusCode < ProductionStatusType.READY.getStatus()) {
                setLoadingStep(statusCode);
            }
            // Once the production is READY or STREAMING, authorization is checked for the row
            // being started. Lower codes keep waiting for the next status.
            if (statusCode == ProductionStatusType.READY.getStatus()
                    || statusCode == ProductionStatusType.STREAMING.getStatus()) {
                presenter.checkAuth(true, data);
            }
        }
    }

    @Override
    public void onStreamStopped(@NonNull StreamSocialMediaBean data) {
        // Only the flag changes and the row is re-enabled. The loading panel is not touched here.
        data.setStreaming(false);
        saveBeanEnabled(data, true);
    }

    @Override
    public void onAccountsLoaded(@Nullable List<StreamSocialMediaBean> social) {
        // Stops the pull-to-refresh spinner on every result, even an empty one.
        swipeRefreshLayout.setRefreshing(false);
        List<StreamSocialMediaBean> socialMediaList = new ArrayList<>();
        // Keeps only third-party rows with a non-empty nickname. A null or empty result yields an
        // empty list, which shows the empty view.
        if (social != null && social.size() > 0) {
            for (StreamSocialMediaBean item : social) {
                if (TextUtils.isEmpty(item.getNickName())) {
                    continue;
                }
                if (StreamPresenter.isThirdPartyAccount(item.getType())) {
                    socialMediaList.add(item);
                }
            }
        }
        socialMediaAdapter.setNewData(socialMediaList);
        updateEmptyView();
    }

    @Override
    protected int getHeaderLayout() {
        return 0;
    }

    @Override
    protected int getFooterLayout() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.stream_bottom_sheet_layout;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeBackgroundAndLogo(Boolean applyTemplate) {
        pushRequest.sendApplyTemplateRequest(applyTemplate);
    }

    /**
     * Created in the constructor and shared by the template, slot-switch and batch start/stop
     * requests.
     */
    private PartyLinePushSteamRequest pushRequest;

    @Override
    protected void inflateView() {
        super.inflateView();
        // The ring comes from view binding and is redrawn before the adapter and header are set
        // up.
        mTVUProgressRingView.invalidate();
        tvTitle.setText(context.getString(R.string.menu_stream));
        socialMediaAdapter = new StreamOutputAdapter();
        // The empty, header and footer views are inflated without a parent because the adapter
        // attaches them itself.
        emptyLayout = LayoutInflater.from(context).inflate(R.layout.stream_bottom_sheet_empty_layout, null);
        timeRemainingLayout = LayoutInflater.from(context).inflate(R.layout.stream_bottom_sheet_time_remaining_layout, null);
        createPartyLayout = LayoutInflater.from(context).inflate(R.layout.stream_bottom_sheet_create_party_layout, null);
        final TextView tvTimeConsumed = timeRemainingLayout.findViewById(R.id.tv_stream_time_consumed);
        final TextView tvTimeRemaining = timeRemainingLayout.findViewById(R.id.tv_stream_time_remaining);
        timeConsumedView = tvTimeConsumed;
        timeRemainingView = tvTimeRemaining;
        addBgmButton = timeRemainingLayout.findViewById(R.id.btn_add_stream_bgm_or_logo);
        addBgmButton.setOnClickListener(this);
        createPartyButton = createPartyLayout.findViewById(R.id.btn_create_new_party);
        addDestinationButton = emptyLayout.findViewById(R.id.btn_ppstream_add_destination);
        createPartyButton.setOnClickListener(this);
        addDestinationButton.setOnClickListener(this);
        // The header and footer stay visible even while the empty view is shown.
        socialMediaAdapter.setHeaderWithEmptyEnable(true);
        socialMediaAdapter.setFooterWithEmptyEnable(true);
        socialMediaAdapter.setHeaderView(timeRemainingLayout);
        socialMediaAdapter.setFooterView(createPartyLayout);
        // The adapter has no rows yet, so this installs the empty layout and fixes the header
        // height before the RecyclerView gets the adapter.
        updateEmptyView();
        mSocialMediaRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mSocialMediaRecyclerView.setAdapter(socialMediaAdapter);
        // Only these three child views of a row produce item child clicks.
        socialMediaAdapter.addChildClickViewIds(R.id.tv_stream_child_item_more,
                R.id.btn_stream_child_item_live, R.id.tv_stream_child_item_share);
        socialMediaAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter,
                                         @NonNull View view, int position) {
                // Taps are ignored while a refresh is running, because the row data may be
                // replaced underneath them.
                if (swipeRefreshLayout.isRefreshing()) {
                    Logger4.error(LOG_TAG, "onItemChildClick: is refreshing, do nothing!");
                    return;
                }
                final StreamSocialMediaBean item = socialMediaAdapter.getItem(position);
                Logger4.debug(LOG_TAG, "onItemChildClick: position = " + position
                        + ", status=" + productionStatusCode + ", bean=" + item);
                switch (view.getId()) {
                    case R.id.tv_stream_child_item_share: {
                        // See SHARE_INTERVAL_MS: taps closer than 800 ms to the last accepted one
                        // are dropped.
                        long now = System.currentTimeMillis();
                        if (now - lastShareTime < SHARE_INTERVAL_MS) {
                            // do nothing
                        } else {
                            lastShareTime = now;
                            AppSettings.copyToClipboard(item.getCopyContent(), context);
                        }
                        break;
                    }
                    case R.id.btn_stream_child_item_live: {
                        // Pushing is refused while a user source is bound and this device is in
                        // the special party channel. The message names the bound source.
                        if (presenter.hasUserSource() && PartyLineRequest.debugEnabled
                                && AgoraManager.getInstance().isPartyTypeSpecial()
                                && AgoraManager.getInstance().isJoinedChannel()) {
                            postMessage(PushStreamMessageBean.PushStreamMessageType.PUSH_STREAM_MESSAGE_TYPE_POP_MESSAGE,
                                    String.format(context.getString(R.string.str_ppstream_error_push_stream_not_available),
                                            presenter.getSourceName()));
                            return;
                        }
                        // This account type first opens its edit screen in UPDATE_AND_LIVE mode.
                        // goLive for it is reached through onRecvSocialMediaItemBean when an edit
                        // event with that mode arrives.
                        if (AccountManagerFactory.fromCode(item.getType()) == AccountType.KuaiShou) {
                            MediaStreamAccountViewHolder viewHolder = new MediaStreamAccountViewHolder(context, AccountType.KuaiShou);
                            viewHolder.setEditType(MediaStreamAccountViewHolder.EditType.UPDATE_AND_LIVE);
                            if (presenter.isPPStreamType(item.getType())) {
                                viewHolder.setAccountData(item.getId());
                            } else {
                                viewHolder.setAccountData(JsonUtils.toJson(item));
                            }
                            listener.onAttached(viewHolder);
                        } else {
                            goLive(item, position);
                        }
                        break;
                    }
                    case R.id.tv_stream_child_item_more: {
                        // Default-type rows have no extra actions, so a message is posted instead.
                        if (AccountManagerFactory.fromCode(item.getType()) == AccountType.Default) {
                            postMessage(PushStreamMessageBean.PushStreamMessageType.PUSH_STREAM_MESSAGE_TYPE_POP_MESSAGE,
                                    context.getString(R.string.str_ppstream_not_support_type));
                        } else {
                            if (hostActivity == null) {
                                return;
                            }
                            // The dialog is created once with this holder as its listener and then
                            // reused. The row is set after show on every tap.
                            if (showMoreDialog == null) {
                                showMoreDialog = new MediaStreamShowMoreDialog(hostActivity,
                                        R.style.DarkBgBottomSheetDialogStyle);
                                showMoreDialog.setActionListener(MainPushStreamViewHolder.this);
                            }
                            showMoreDialog.show();
                            showMoreDialog.setMedia(item);
                        }
                    }
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger4.debug(LOG_TAG, "setOnRefreshListener: onRefresh");
                // The reload runs 1000 ms after the pull, on a Handler for the current thread's
                // looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh is refused while any row is disabled, that is, while a go-live
                        // is in progress.
                        if (hasDisabledBeans()) {
                            Logger4.error(LOG_TAG, "setOnRefreshListener: preparing to go live, not allow refresh!");
                            swipeRefreshLayout.setRefreshing(false);
                            return;
                        }
                        // Destinations reload only when a production id is known. The time header
                        // reloads in either case.
                        if (productionId != INVALID_VALUE) {
                            presenter.loadStreamDestinations(LoginCache.getPassword(), productionId);
                        }
                        refreshData();
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void onHidden() {
        super.onHidden();
        Logger4.debug(LOG_TAG, "onViewShowing: ");
        swipeRefreshLayout.setRefreshing(false);
        // Registers on the default bus so the @Subscribe methods start receiving events. The check
        // keeps repeated calls from registering twice.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        refreshData();
        // A peer id saved while streaming is queried again when no user source is bound yet. The
        // false flag differs from bindSource, which passes true.
        final String deviceSourcePid = this.getDeviceSourcePid();
        if (!TextUtils.isEmpty(deviceSourcePid) && !presenter.hasUserSource()) {
            presenter.queryUserSource(deviceSourcePid, false);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
    }

    private void setLoadingStep(int step) {
        // Maps step numbers 1 to 5 to their texts. Any other value, including the 0 from
        // showLoading, shows the step-0 text.
        String command;
        switch (step) {
            case REQUEST_RTMP_SUCCESS: {
                command = context.getString(R.string.str_ppstream_start_production_step_1);
                break;
            }
            case INTERACT_REQUEST_SUCCESS: {
                command = context.getString(R.string.str_ppstream_start_production_step_2);
                break;
            }
            case REQUEST_PRODUCER: {
                command = context.getString(R.string.str_ppstream_start_production_step_3);
                break;
            }
            case REQUEST_STREAM_COPIER: {
                command = context.getString(R.string.str_ppstream_start_production_step_4);
                break;
            }
            case REQUEST_STREAM_FACTORY: {
                command = context.getString(R.string.str_ppstream_start_production_step_5);
                break;
            }
            default: {
                command = context.getString(R.string.str_ppstream_start_production_step_0);
                break;
            }
        }
        loadingProgress.setText(command);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onUpdateProductionStatus(@Nullable final ProductionStatus status,
                                         @Nullable List<QueryStreamCopierListResult> urls) {
        // Mirrors the polled production status into StreamSettings and reconciles the rows. A
        // null status leaves everything untouched.
        if (status == null) {
            return;
        }
        // The main rid becomes the selected slot title on every poll, and the status id replaces
        // productionStatusId in both this holder and StreamSettings.
        StreamSettings.selectedSlotTitle = status.getMainRid();
        productionStatusId = status.getId();
        StreamSettings.productionId = productionStatusId;
        StreamSettings.shareLink = status.getCurrentInstanceId();
        try {
            if (status.getFeatures() != null) {
                // Same parsing as onProgramSettings: a bad audio channel number is logged and the
                // previous slot index kept.
                int i = Integer.parseInt(status.getFeatures().getAudioChannelNum());
                StreamSettings.selectedSlotIndex = i;
            }
        } catch (NumberFormatException e) {
            Logger4.error(LOG_TAG, "onUpdateProductionStatus: " + e);
        }
        if (status.getFeatures() != null) {
            StreamSettings.shareId = status.getFeatures().getFormat();
        }
        Logger4.debug(LOG_TAG, "onUpdateProductionStatus: INSTANCE_ID = " + StreamSettings.shareLink
                + ",  format = " + StreamSettings.shareId);
        publicIp = status.getPublicIp();
        int statusCode = status.getStatus();
        // The grid PID is pushed into the GRID rows only when the status code changes, not on
        // every poll.
        if (productionStatusCode != statusCode) {
            productionStatusCode = statusCode;
            String gridPid = status.getGridPid();
            updateGridPid(gridPid);
        }
        // Stored before the slot lists are rebuilt, because sendStartLiveRequests reads
        // productionStatus directly.
        productionStatus = status;
        updateSlotsFromStatus(status);
        List<StreamSocialMediaBean> social = socialMediaAdapter.getData();
        // When the status says it is not streaming, the count is 0 whatever getStreamingNum
        // returns.
        int newStreamingCount = status.getStreaming() ? status.getStreamingNum() : 0;
        // Auto-recording follows the count, so it is on only while at least one stream runs.
        AgoraManager.getInstance().setAutoRecording(newStreamingCount > 0);
        Logger4.debug(LOG_TAG, "onUpdateProductionStatus: newCount = " + newStreamingCount + ", oldCount = " + streamingCount);
        // Rows are reconciled only when the count changes. Between changes, row flags and URLs set
        // elsewhere are left as they are.
        if (streamingCount != newStreamingCount) {
            streamingCount = newStreamingCount;
            if (urls != null) {
                for (StreamSocialMediaBean item : social) {
                    boolean streaming = false;
                    // A copier result matches a row by either its media service account id or its
                    // id. The first match marks the row as streaming and takes its URL.
                    for (QueryStreamCopierListResult result : urls) {
                        if (result.getId().equals(item.getMediaServiceAccountId())
                                || result.getId().equals(item.getId())) {
                            streaming = true;
                            item.setRtmpUrl(result.getRtmpUrl());
                            break;
                        }
                    }
                    // Only rows whose streaming flag actually flips are redrawn, and a row that
                    // stops streaming also loses its stored URL.
                    if (item.isStreaming() != streaming) {
                        if (!streaming) {
                            // 清空上一次的RTMP URL
                            item.setRtmpUrl(null);
                        }
                        item.setStreaming(streaming);
                        saveBeanEnabled(item, item.isEnabled());
                    }
                }
            }
            // The icon shows the stream count, or nothing (null) when it drops to 0.
            postMessage(PushStreamMessageBean.PushStreamMessageType.PUSH_STREAM_MESSAGE_TYPE_UPDATE_ICON,
                    newStreamingCount == 0 ? null : String.valueOf(newStreamingCount));
            // The source's peer id is saved while anything streams and removed otherwise, so
            // onHidden re-queries it only in the first case.
            saveDeviceSourcePid(streamingCount > 0);
        }
        // Until a template exists, each poll asks for the template list again. Start-live requests
        // are sent only once it exists.
        if (!pushRequest.isTemplateCreated()) {
            pushRequest.InquireTemplateListRequest();
        } else {
            sendStartLiveRequests();
        }
        // The PGM preview push follows the selected slot title and whether any stream is running.
        PgmPreviewStreamController.startOrStopPushStream(StreamSettings.selectedSlotTitle, streamingCount > 0);
    }

    private void updateSlotsFromStatus(ProductionStatus status) {
        ProductionStatus.Source source = status.getSource();
        if (source != null) {
            // Rebuilt from scratch on each poll that has a source. A poll without a source leaves
            // the previous list untouched.
            StreamSettings.slotInfos.clear();
            String json = JsonUtils.toJson(source.getSlots());
            Type type = new TypeToken<Map<String, SlotInfoBean>>() {
            }.getType();
            // The slots are converted to JSON and read back as a map from key to SlotInfoBean.
            // Only entries with a non-empty shared memory name are kept.
            Map<String, SlotInfoBean> slotMapValue = (Map<String, SlotInfoBean>) JsonUtils.fromJson(json, type);
            for (String key : slotMapValue.keySet()) {
                SlotInfoBean slotInfo = slotMapValue.get(key);
                if (slotInfo != null && !TextUtils.isEmpty(slotInfo.getSharedMemoryName())) {
                    StreamSettings.slotInfos.add(slotInfo);
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void sendStartLiveRequests() {
        ProductionStatus.Source source = productionStatus.getSource();
        if (source != null) {
            // Rebuilt on each call from the keys s1, s2, and so on, in order.
            StreamSettings.slots.clear();
            final String slotsData = JsonUtils.toJson(source.getSlots());
            final JsonObject jsonObj = JsonParser.parseString(slotsData).getAsJsonObject();
            int index = 1;
            // Reading stops at the first missing key: with s1, s2 and s4 present, only s1 and s2
            // are read and s4 is skipped. slotNo and living must exist in every slot read, or the
            // Gson getters fail.
            while (true) {
                final String mapKey = SLOT_KEY_PREFIX + (index);
                if (!jsonObj.has(mapKey)) {
                    break;
                }
                JsonObject value = jsonObj.get(mapKey).getAsJsonObject();
                SlotBean bean = new SlotBean();
                bean.setSlotNo(value.get(SLOT_NO_KEY).getAsString());
                bean.setLiving(value.get(LIVING_KEY).getAsBoolean());
                if (value.has(SHARED_MEMORY_NAME_KEY)) {
                    bean.setSharedMemoryName(value.get(SHARED_MEMORY_NAME_KEY).getAsString());
                }
                if (value.has(T_NAME_KEY)) {
                    bean.setTName(value.get(T_NAME_KEY).getAsString());
                }
                StreamSettings.slots.add(bean);
                index++;
                Logger4.debug(LOG_TAG, "STR_SLOT " + bean.getSlotNo() + " STR_LIVING--"
                        + bean.isLiving() + " SharedMemoryName--" + bean.getSharedMemoryName());
            }
            // The last slot read is flagged as the end of the list. With no slots, nothing is
            // flagged.
            if (index != 1 && StreamSettings.slots.size() != 0) {
                StreamSettings.slots.get(StreamSettings.slots.size() - 1).setEnd(true);
            }

            // Sent with false on every call while the template exists.
            pushRequest.sendApplyTemplateRequest(false);
            if (!StreamSettings.slots.isEmpty()) {
                // The last slot is the switch target: a PGM or PVW switch is sent when that side
                // has no slot or is on a different one.
                SlotBean slotBean = StreamSettings.slots.get(StreamSettings.slots.size() - 1);
                ProductionStatus.pgm pgm = source.getPgm();
                if (pgm == null) {
                    pushRequest.sendSwitchToPGM();
                } else if (!slotBean.getSlotNo().equals(pgm.getSlot())) {
                    pushRequest.sendSwitchToPGM();
                }
                ProductionStatus.PVW pvw = source.getPvw();
                if (pvw == null) {
                    pushRequest.sendSwitchToPVW();
                } else if (!slotBean.getSlotNo().equals(pvw.getSlot())) {
                    pushRequest.sendSwitchToPVW();
                }
            }
            // Batch start happens only when this device is in the special party channel and
            // joined. Otherwise the start-live flag is cleared and the state logged.
            if (PartyLineRequest.debugEnabled &&
                    AgoraManager.getInstance().isPartyTypeSpecial() &&
                    AgoraManager.getInstance().isJoinedChannel()) {
                int status = productionStatus.getStatus();
                List<Integer> uids = new ArrayList<>();
                // The uid list is built from the joined uids minus those in the extra uid set.
                List<Integer> localJoinUids = AgoraManager.getInstance().getJoinedUids();
                if (localJoinUids != null && localJoinUids.size() != 0) {
                    for (Integer uid : localJoinUids) {
                        if (AgoraManager.getInstance().getExtraUids().contains(uid)) {
                            continue;
                        }
                        uids.add(uid);
                    }
                }
                // Batch start needs status 4 or 5 together with at least one running stream.
                if ((status == 4 || status == 5) && streamingCount > 0) {
                    pushRequest.startRtilLive();
                    if (uids.size() > presenter.getLivingSlotCount()) {
                        // Integer.valueOf makes remove drop the local uid by value rather than by
                        // index. The remaining uids are recorded in rtilCodes so setMode(-1) can
                        // stop them later.
                        uids.remove(Integer.valueOf(AgoraManager.getInstance().getLocalUid()));
                        pushRequest.sendBatchStart(uids);
                        rtilCodes.clear();
                        rtilCodes.addAll(uids);
                    }
                }
            } else {
                Logger4.error(LOG_TAG, "sendStartLive isHost = "
                        + PartyLineRequest.debugEnabled
                        + ", isCreatePartyFromAnywhere = " + AgoraManager.getInstance().isPartyTypeSpecial()
                        + ", isJoinSuccess = " + AgoraManager.getInstance().isJoinedChannel());
                pushRequest.setStartRtilLive(false);
            }
        }
    }

    private void updateGridPid(String gridPid) {
        // 自动更新Grid PID
        Logger4.debug(LOG_TAG, "notifyGridPidChanged: gridPid = " + gridPid);
        List<StreamSocialMediaBean> social = socialMediaAdapter.getData();
        if (!social.isEmpty()) {
            for (int i = 0, size = social.size(); i < size; i++) {
                StreamSocialMediaBean item = social.get(i);
                // Every GRID row takes the grid PID as its URL and is redrawn. Other rows are
                // untouched.
                if (AccountManagerFactory.fromCode(item.getType()) == AccountType.GRID) {
                    item.setRtmpUrl(gridPid);
                    saveBeanEnabled(item, item.isEnabled());
                }
            }
        }
    }

    private void resetLoadingState() {
        // Undoes showLoading: the timer stops, the panel hides, the more button returns, the icon
        // goes back to cancel, and any refresh spinner stops.
        presenter.stopRefreshProgressTimer();
        loadingLayout.setVisibility(View.GONE);
        mShowMoreActionBtn.setVisibility(View.VISIBLE);
        mCancelDialogImgView.setImageResource(R.drawable.ic_ppstream_cancel);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onStartPushStream(@NonNull StreamSocialMediaBean data) {
        setLoadingStep(REQUEST_STREAM_FACTORY);
        // Step 5 text. The push uses the selected slot title and the current production status id.
        presenter.startPushStreamToSocialMedia(StreamSettings.selectedSlotTitle, data, productionStatusId);
    }

    @Override
    public void onGoLiveResult(boolean success, @NonNull StreamSocialMediaBean data) {
        if (success) {
            // If the bound source is already living on the selected slot, pushing starts at once.
            // Otherwise a token code is requested first.
            if (presenter.isSourceLiving(presenter.getUserSource()) && isActive()) {
                presenter.startPushStreamToSocialMedia(StreamSettings.selectedSlotTitle, data, productionStatusId);
            } else {
                presenter.getTokenCode(productionStatusId, data);
            }
        } else {
            resetLoadingState();
            saveBeanEnabled(data, true);
            if (hostActivity == null) {
                return;
            }
            // Needs hostActivity for the dialog. Without it, the failure only resets the row.
            AlertDialog dialog = new AlertDialog.Builder(hostActivity,
                    R.style.Theme_AppCompat_Light_Dialog).
                    setTitle(context.getString(R.string.str_ppstream_check_auth_title))
                    .setMessage(context.getString(R.string.str_ppstream_check_auth_content))
                    .setNegativeButton(context.getString(R.string.str_ppstream_cancel_check_auth), null)
                    .setPositiveButton(context.getString(R.string.str_ppstream_confirm_check_auth),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming opens the same edit screen as an edit request for
                                    // this row.
                                    MainPushStreamViewHolder.this.onEditRequested(data);
                                }
                            })
                    .create();
            // Neither back nor an outside tap can dismiss the dialog: the user must pick one of
            // its two buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private void goLive(@NonNull StreamSocialMediaBean data, int position) {
        Logger4.debug(LOG_TAG, "onClickGoLive: position = " + position);
        presenter.stopCountDownTimer();
        // The row is disabled first. The early returns below and the later success or failure
        // callbacks re-enable it, and until then the refresh handler refuses to run.
        saveBeanEnabled(data, false);
        // A row that is streaming is stopped. None of the start checks below apply to it.
        if (data.isStreaming()) {
            presenter.stopPushStreamToSocialMedia(StreamSettings.selectedSlotTitle, data, productionStatusId);
        } else {
            // The source is living, but not on the selected slot, so the already-live message is
            // shown.
            if (presenter.isSourceLiving(presenter.getUserSource()) && !isActive()) {
                saveBeanEnabled(data, true);
                postMessage(PushStreamMessageBean.PushStreamMessageType.PUSH_STREAM_MESSAGE_TYPE_ALREADY_LIVE, context.getString(R.string.str_ppstream_already_live));
                return;
            }
            // Streams are running while this device's source is not living, so another device is
            // treated as the one streaming.
            if (streamingCount > 0 && !presenter.isSourceLiving(presenter.getUserSource())) {
                saveBeanEnabled(data, true);
                postMessage(PushStreamMessageBean.PushStreamMessageType.PUSH_STREAM_MESSAGE_TYPE_ALREADY_LIVE,
                        context.getString(R.string.str_ppstream_err_other_device_is_streaming));
                return;
            }
            StreamPresenter.reportPushStreamEvent(data.getType());
            // A production already READY or STREAMING goes straight to the authorization check.
            // Otherwise the loading panel is shown and the program is started.
            if (productionStatusCode == ProductionStatusType.READY.getStatus()
                    || productionStatusCode == ProductionStatusType.STREAMING.getStatus()) {
                presenter.checkAuth(true, data);
            } else {
                showLoading();
                presenter.startProgram(productionId, data);
            }
        }
    }

    @Override
    public boolean isActive() {
        // Active means the bound user source is living with the selected slot title as its main
        // rid.
        return presenter.isLivingWithMainRid(presenter.getUserSource(), StreamSettings.selectedSlotTitle);
    }

    @Override
    public StreamDebugInfo getState() {
        // Codes at or above STOPPED are reported as 0, so only codes below it reach the debug
        // info.
        int status = productionStatusCode < ProductionStatusType.STOPPED.getStatus() ? productionStatusCode : 0;
        int livingSlots = presenter != null ? presenter.getLivingSlotCount() : 0;
        return new StreamDebugInfo(status, productionId, streamingCount, livingSlots);
    }

    @NonNull
    @Override
    public String getId() {
        final StreamDebugInfo info = getState();
        // The debug text is built from getState's four fields in that order.
        return String.format(context.getString(R.string.str_debug_info_ppstream), info.status, info.productionId, info.streamingCount, info.livingSlots);
    }

    private final EventBus eventBus = EventBus.getDefault();

    /**
     * Null when nothing has been saved or the key was removed.
     */
    private String getDeviceSourcePid() {
        return preferences.getString("DEVICE_SOURCE_PID", null);
    }

    /**
     * No-op without a user source. When streaming, stores its peer id so onHidden can
     * re-query it; otherwise removes the key.
     */
    private void saveDeviceSourcePid(boolean avaliable) {
        if (!presenter.hasUserSource()) {
            return;
        }
        if (avaliable) {
            preferences.edit().putString("DEVICE_SOURCE_PID", presenter.getUserSource().getPeerId()).apply();
        } else {
            preferences.edit().remove("DEVICE_SOURCE_PID").apply();
        }
    }

    public void setHostActivity(FragmentActivity hostActivity) {
        // Must be set before the row's more action, the rebind dialog, the add-destination button
        // or the background-music dialog can open, since they need a FragmentActivity.
        this.hostActivity = hostActivity;
    }

    @Override
    public void onSourceBound(String sourceId) {
        deviceSourceLayout.setVisibility(View.VISIBLE);
        // Shows the bound source's block with its id filled into the success text.
        tvSourceMessage.setText(String.format(context.getString(R.string.str_ppstream_source_bind_success), sourceId));
    }

    @Override
    public void release() {
        // Unregistering first stops bus events from reaching a holder that is being cleared.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        // stop runs before productionStatusId is reset, because it needs the current id to stop
        // the program.
        stop();
        productionId = INVALID_VALUE;
        StreamSettings.lastTimestamp = INVALID_VALUE;
        productionStatusId = INVALID_VALUE;
        //状态置空
        StreamSettings.productionId = INVALID_VALUE;
        StreamSettings.selectedSlotIndex = INVALID_VALUE;
        StreamSettings.slotInfos.clear();
        // The static status code returns to 0, so the next poll counts as a change and updates the
        // grid PID again.
        productionStatusCode = 0;
        productionStatus = null;
        resetLoadingState();
        presenter.resetStreamState();
        // Clears the rows. clearDeviceSource then drops the saved pid before unbinding the source.
        socialMediaAdapter.setNewData(null);
        clearDeviceSource();
        Logger4.debug(LOG_TAG, "clearData: ");
    }

    @Override
    public void stop() {
        // With no known production status id, nothing is stopped.
        int productionStatusId = this.productionStatusId;
        if (productionStatusId != INVALID_VALUE) {
            presenter.stopProgram(productionStatusId);
        }
    }

    @Override
    public void pause() {
        final List<StreamSocialMediaBean> socialMediaList = socialMediaAdapter.getData();
        // With no rows or no production status yet, nothing is stopped. Otherwise every streaming
        // row gets a stop request.
        if (socialMediaList.isEmpty() || productionStatus == null) {
            return;
        }
        for (StreamSocialMediaBean item : socialMediaList) {
            if (item.isStreaming()) {
                presenter.stopPushStreamToSocialMedia(StreamSettings.selectedSlotTitle, item, productionStatusId);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvKsRiskControl(KsRiskControlBean json) {
        Logger4.debug(LOG_TAG, "onRecvKsRiskControl: " + json);
        // Only this one error code opens the risk-control screen. The holder is attached before it
        // receives the event data serialized as JSON.
        if ("400020".equals(json.getErrorCode())) {
            KsRiskControlHolder viewHolder = new KsRiskControlHolder(context);
            listener.onAttached(viewHolder);
            viewHolder.onDataReceived(JsonUtils.toJsonAs(json, KsRiskControlBean.class));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvSocialMediaItemBean(@Nullable AccountEditEventBean data) {
        if (data == null) {
            return;
        }
        StreamSocialMediaBean socialMediaBean = data.getStreamSocialMediaBean();
        Logger4.debug(LOG_TAG, "onRecvSocialMediaItemBean: socialMediaBean = " + socialMediaBean);
        // Events are dropped unless they carry a bean with a nickname, a type and at least one of
        // the two ids.
        if (socialMediaBean == null
                || (TextUtils.isEmpty(socialMediaBean.getMediaServiceAccountId())
                && TextUtils.isEmpty(socialMediaBean.getId()))
                || TextUtils.isEmpty(socialMediaBean.getNickName())
                || TextUtils.isEmpty(socialMediaBean.getType())) {
            return;
        }
        int addPosition = 0;
        final int socialCount = socialMediaAdapter.getData().size();
        String mediaID;
        // Producer-type beans are matched by id, others by media service account id. Either value
        // is compared with both ids of each row.
        if (presenter.isPPStreamType(socialMediaBean.getType())) {
            mediaID = socialMediaBean.getId();
        } else {
            mediaID = socialMediaBean.getMediaServiceAccountId();
        }
        for (int i = 0; i < socialCount; i++) {
            StreamSocialMediaBean item = socialMediaAdapter.getItem(i);
            if (mediaID != null) {
                // On a match, nickname, resolution and bitrate are copied into the existing row
                // and the row is redrawn.
                if (mediaID.equals(item.getMediaServiceAccountId()) || mediaID.equals(item.getId())) {
                    item.setNickName(socialMediaBean.getNickName());
                    item.setResolution(socialMediaBean.getResolution());
                    item.setBitrate(socialMediaBean.getBitrate());
                    if (AccountManagerFactory.fromCode(item.getType()) == AccountType.GRID) {
                        // GRID rows take the grid PID from the last production status, or null if
                        // none has been received yet.
                        item.setRtmpUrl(productionStatus == null ? null : productionStatus.getGridPid());
                    }
                    saveBeanEnabled(item, item.isEnabled());
                    Logger4.debug(LOG_TAG, "onRecvSocialMediaItemBean: update socialMediaBean");
                    // In UPDATE_AND_LIVE mode the custom data is copied as well and goLive starts
                    // for the updated row, at its list index.
                    if (data.getEditType() == MediaStreamAccountViewHolder.EditType.UPDATE_AND_LIVE) {
                        // 编辑并开播逻辑
                        Logger4.debug(LOG_TAG, "onRecvSocialMediaItemBean: update_and_live socialMediaBean ");
                        item.setCustomData(socialMediaBean.getCustomData());
                        goLive(item, i);
                    }
                    return;
                }
            }
        }
        // 添加socialMediaBean
        Logger4.debug(LOG_TAG, "onRecvSocialMediaItemBean: add socialMediaBean");
        // An unmatched bean is inserted at the top and the list scrolls there. The empty view is
        // refreshed because the list may have been empty.
        socialMediaAdapter.addData(addPosition, socialMediaBean);
        mSocialMediaRecyclerView.scrollToPosition(addPosition);
        updateEmptyView();
    }

    private void refreshData() {
        // Both header times are requested from the presenter. Each result arrives through
        // updateConsumedTime and updateRemainingTime.
        presenter.getTotalConsumedTime();
        presenter.getRemainingTime();
    }

    private void showLoading() {
        // The progress timer starts and the step-0 text shows. The more button is hidden rather
        // than removed, so the header keeps its layout, and the cancel icon turns into a back
        // arrow.
        presenter.startRefreshProgressTimer();
        setLoadingStep(0);
        loadingLayout.setVisibility(View.VISIBLE);
        mShowMoreActionBtn.setVisibility(View.INVISIBLE);
        mCancelDialogImgView.setImageResource(R.drawable.ic_ppstream_arrow_left_svg);
    }

    @OnClick({R.id.iv_cancel_stream_dialog,
            R.id.tv_ppstream_show_more_action,
            R.id.delete_ppstream_source})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.delete_ppstream_source:
                // A bound source cannot be deleted while streams run, and the message names it.
                if (presenter.hasUserSource() && streamingCount > 0) {
                    postMessage(PushStreamMessageBean.PushStreamMessageType.PUSH_STREAM_MESSAGE_TYPE_POP_MESSAGE,
                            String.format(context.getString(R.string.str_ppstream_err_delete_source_failed), presenter.getSourceName()));
                } else {
                    clearDeviceSource();
                }
                break;
            case R.id.iv_cancel_stream_dialog:
                // The sheet resets before the listener is told it has finished.
                onReset();
                listener.onFinished(MainPushStreamViewHolder.this);
                break;
            case R.id.tv_ppstream_show_more_action:
                if (moreOptionsPopup == null) {
                    final View contentView = LayoutInflater.from(context).inflate(R.layout.ppstream_more_option_popup_window, null);
                    // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height. The
                    // popup is built once, and later taps only show it again.
                    moreOptionsPopup = new RelativePopupWindow(contentView, -2, -2);
                    contentView.findViewById(R.id.tv_add_ppstream_destination).setOnClickListener(v -> openAddAccount(v));
                    contentView.findViewById(R.id.tv_scan_bind_other_source).setOnClickListener(v -> onScanBindSource(v));
                }
                moreOptionsPopup.setClippingEnabled(false);
                moreOptionsPopup.setOutsideTouchable(true);
                moreOptionsPopup.setFocusable(true);
                moreOptionsPopup.showOnAnchor(mShowMoreActionBtn, 2, 4, true);
                AppSettings.showPopup(moreOptionsPopup);
                break;
            default:
        }
    }

    private void openAddAccount(View v) {
        moreOptionsPopup.dismiss();
        listener.onAttached(new MediaStreamAddAccountViewHolder(context));
    }

    private void onScanBindSource(View v) {
        moreOptionsPopup.dismiss();
        // Rebinding is refused while anything streams, with a message that depends on whether a
        // user source is bound.
        if (streamingCount > 0) {
            if (presenter.hasUserSource()) {
                postMessage(PushStreamMessageBean.PushStreamMessageType.PUSH_STREAM_MESSAGE_TYPE_POP_MESSAGE,
                        String.format(context.getString(R.string.str_ppstream_err_source_is_streaming), presenter.getSourceName()));
            } else {
                postMessage(PushStreamMessageBean.PushStreamMessageType.PUSH_STREAM_MESSAGE_TYPE_POP_MESSAGE, context.getString(R.string.str_ppstream_err_phone_is_streaming));
            }
            return;
        }
        // With a source bound, the rebind dialog (created once) shows the current source name.
        // Without one, scanning starts directly.
        if (presenter.hasUserSource()) {
            if (hostActivity == null) {
                return;
            }
            if (rebindDialog == null) {
                rebindDialog = new RebindUserSourceDialog(hostActivity, R.style.DarkBgBottomSheetDialogStyle);
                rebindDialog.setListener(this);
            }
            rebindDialog.show();
            rebindDialog.showAlreadyBinding(presenter.getSourceName());
        } else {
            postMessage(PushStreamMessageBean.PushStreamMessageType.PUSH_STREAM_MESSAGE_TYPE_SCAN_BARCODE, String.valueOf(1));
        }
    }

    private void postMessage(PushStreamMessageBean.PushStreamMessageType type, @Nullable String message) {
        EventBus eventBus = EventBusHelper.getInstance().getBus();
        // A null bus means the message is dropped without notice.
        if (eventBus != null) {
            eventBus.post(new PushStreamMessageBean(type, message));
        }
    }

    @Override
    public void bindSource(String sourceId) {
        // true marks this as an explicit bind, unlike the re-query in onHidden, which passes
        // false.
        presenter.queryUserSource(sourceId, true);
    }

    @Override
    public void onScanRequested() {
        postMessage(PushStreamMessageBean.PushStreamMessageType.PUSH_STREAM_MESSAGE_TYPE_SCAN_BARCODE, String.valueOf(1));
    }

    @Override
    public void updateConsumedTime(int consumedTime) {
        timeConsumedView.setText(Html.fromHtml(formatRemainingTime(consumedTime)));
    }

    @Override
    public boolean isReady() {
        // Returns true when party creation must be refused: a user source is bound and streams are
        // running. The message names the source.
        if (presenter.hasUserSource() && streamingCount > 0) {
            postMessage(PushStreamMessageBean.PushStreamMessageType.PUSH_STREAM_MESSAGE_TYPE_POP_MESSAGE,
                    String.format(context.getString(R.string.str_ppstream_err_create_party_not_available), presenter.getSourceName()));
            return true;
        }
        return false;
    }

    private void clearDeviceSource() {
        // The pid is removed before unbinding, because saveDeviceSourcePid does nothing once no
        // user source is bound.
        deviceSourceLayout.setVisibility(View.GONE);
        saveDeviceSourcePid(false);
        presenter.unbindDeviceSource();
    }

    /**
     * Loading step numbers used by setLoadingStep. onGetProductionStatus also passes production
     * status codes below READY straight in as steps.
     */
    private static final int REQUEST_RTMP_SUCCESS = 1;
    private static final int INTERACT_REQUEST_SUCCESS = 2;
    private static final int REQUEST_PRODUCER = 3;
    private static final int REQUEST_STREAM_COPIER = 4;
    private static final int REQUEST_STREAM_FACTORY = 5;

    @Override
    public void onIdle() {

    }

    /**
     * Uids sent in the last batch start. setMode(-1) stops all of them and clears the list, while
     * a single code is stopped without changing it.
     */
    private List<Integer> rtilCodes = new ArrayList<>();

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void setMode(int rtilCode) {
        Logger4.debug(LOG_TAG, "sendStop = " + rtilCode);
        // Stop requests are sent only when this device is in the special party channel and joined.
        // Otherwise the state is only logged.
        if (PartyLineRequest.debugEnabled && AgoraManager.getInstance().isPartyTypeSpecial() && AgoraManager.getInstance().isJoinedChannel()) {
            if (AgoraManager.getInstance().getExtraUids().contains(rtilCode)) {
                //当前是PGM的情况,不发送
                Logger4.error(LOG_TAG, "current rtilCode is PGM, not send stop live!");
                return;
            }
            // -1 stops every recorded code and empties the record. Any other code is stopped alone
            // and rtilCodes keeps it.
            if (rtilCode == -1) {
                pushRequest.sendBatchStop(rtilCodes);
                rtilCodes.clear();
            } else {
                List<Integer> subUids = new ArrayList<>();
                subUids.add(rtilCode);
                pushRequest.sendBatchStop(subUids);
            }
        } else {
            Logger4.error(LOG_TAG, "sendStopLive isHost = "
                    + PartyLineRequest.debugEnabled
                    + ", isCreatePartyFromAnywhere = " + AgoraManager.getInstance().isPartyTypeSpecial()
                    + ", isJoinSuccess = " + AgoraManager.getInstance().isJoinedChannel());
        }
    }

    @Override
    public void onLoadingDismissed() {
        // Hides the loading state with an empty message.
        updateLoading(false, "");
    }
}
