/*
 * Hosts the video editor's start screen: it lists saved drafts, opens the gallery for new media,
 * and keeps a downloaded font bundle current. On creation it shows a progress dialog and fetches a
 * remote version text. When that differs from the stored version, it downloads a tar.gz, extracts
 * it into the external cache and pushes percent values through MainMessageHandler to the dialog.
 * Draft rows open EditActivity for a result, passing the row index; a failed result stores that
 * index, and onResume then asks the presenter to delete that draft. The more-menu callbacks
 * onRename and onDelete act on selectedPosition, which onDraftMoreClick sets before showing the
 * menu.
 */
package com.gardario.android.anywhere.videoeditor.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.vcamera.internal.ApplicationProvider;
import com.android.vcamera.internal.ComponentBuilder;
import com.android.vcamera.internal.ConfigurationProvider;
import com.android.vcamera.internal.DraftAdapter;
import com.android.vcamera.internal.DraftContract;
import com.android.vcamera.internal.DraftItemDecoration;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.FileDownloader;
import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.PermissionUsageDetailPopup;
import com.android.vcamera.internal.EditorUtils;
import com.android.vcamera.internal.StoragePathUtils;
import com.android.vcamera.internal.VideoEditorPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.entity.LocalMedia;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.Utils.TVUPermissionUtil;
import com.gardario.android.anywhere.model.PermissionDetailUsageBean;
import com.gardario.android.anywhere.videoeditor.db.draft.DraftWithOperation;
import com.gardario.android.anywhere.videoeditor.ui.component.BottomMenuDialog;
import com.gardario.android.anywhere.videoeditor.ui.component.RenameDialog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoEditorActivity extends BaseOpenGalleryActivity<VideoEditorPresenter>
        implements DraftContract.View2, BottomMenuDialog.OnMenuActionListener {
    /**
     * Intent extra names: draftDeleteIndexKey is sent with a draft and read back from the returned
     * result, and isSuccessKey is read only from that result.
     */
    public static String draftKey = "draft";
    public static String isDraftKey = "is_draft";
    public static String draftDeleteIndexKey = "draft_delete_index";
    public static String isSuccessKey = "isSuccess";
    /**
     * Both names begin with a slash because each is appended both to the remote base string and to
     * the cache directory path.
     */
    public static final String FONT_ARCHIVE_FILE = "/anywherefont.tar.gz";
    public static final String FONT_VERSION_FILE = "/anywherefont_version.txt";
    /**
     * Sent as Message.what like the percent values; 100 equals the dialog maximum set in
     * checkFontVersion, so completion fills the bar.
     */
    private static final int downloadCompleteMessage = 100;
    private PermissionUsageDetailPopup permissionWindowHelper;


    private DraftAdapter draftAdapter;
    /**
     * Row whose more menu was opened last; it stays -1 until the first opening.
     */
    private int selectedPosition = -1;
    private RenameDialog renameDialog;
    private BottomMenuDialog moreMenuDialog;
    private ProgressDialog downloadProgressDialog;
    private FileDownloader fontDownloader;
    /**
     * Remote version accepted in checkFontVersion and saved to preferences only after extraction
     * succeeds, so a failed download or extraction is retried on the next creation.
     */
    private String fontVersion = "0";
    /**
     * Built during field initialisation with the no-argument Handler constructor, so it is tied to
     * the looper of the thread that constructs the activity; download progress goes through it
     * rather than being set on the dialog from the callback.
     */
    private MainMessageHandler mainHandler = new MainMessageHandler(this);
    private SharedPreferences sharedPrefs;
    /**
     * Draft index reported as failed by the edit screen and held until onResume; -1 means none is
     * pending.
     */
    private int pendingDeletePosition = -1;

    /**
     * Downloads the archive and then extracts it into the cache directory; it relies on
     * sharedPrefs and fontVersion having been set by checkFontVersion before it is called.
     */
    private void downloadFontArchive() {
        fontDownloader.downloadFile(getString(R.string.download_font) + FONT_ARCHIVE_FILE, StoragePathUtils.getExternalCacheDirPath() + FONT_ARCHIVE_FILE, new FileDownloader.DownloadListener() {
            @Override
            public void onProgress(Call call, Response response, long total, long current) {
                // Completion is detected when the byte counts match, so extraction starts inside
                // the last progress report rather than in a separate callback.
                if (current == total) {
                    // 下载完成
                    try {
                        FileDownloader.extractTarGz(StoragePathUtils.getExternalCacheDirPath() + FONT_ARCHIVE_FILE, StoragePathUtils.getExternalCacheDirPath(), new FileDownloader.ExtractListener() {
                            @Override
                            public void onError() {
                                downloadProgressDialog.dismiss();
                            }

                            @Override
                            public void onSuccess() {
                                // Because the version is recorded only here, the stored value
                                // changes only once the files are unpacked.
                                sharedPrefs.edit().putString(getString(R.string.download_font), fontVersion).apply();
                                new File(StoragePathUtils.getExternalCacheDirPath() + FONT_ARCHIVE_FILE).delete();
                                // Posts 100 so the bar shows full, since the final progress report
                                // took this branch and sent no percent.
                                mainHandler.sendEmptyMessage(downloadCompleteMessage);
                                downloadProgressDialog.dismiss();
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        downloadProgressDialog.dismiss();
                    }
                } else {
                    // The long is multiplied before dividing so the fraction is kept: current 512
                    // of total 2048 gives 51200 / 2048 = 25.
                    int progress = (int) (current * 100 / total);
                    Log.d("VideoEditorActivity", current + "---" + total + "===" + progress);
                    // The percent travels as the message code and becomes the bar position in
                    // updateDownloadProgress.
                    mainHandler.sendEmptyMessage(progress);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                downloadProgressDialog.dismiss();
            }

            @Override
            public void onAlreadyDownloaded() {
                downloadProgressDialog.dismiss();
            }
        });
    }

    /**
     * The 0–100 dialog is shown before the version request, so it covers both the check and any
     * download that follows.
     */
    private void checkFontVersion() {
        downloadProgressDialog = new ProgressDialog(this);
        downloadProgressDialog.setTitle(getString(R.string.video_editor_download_font));
        downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadProgressDialog.setCanceledOnTouchOutside(false);
        downloadProgressDialog.setMax(100);
        downloadProgressDialog.show();
        fontDownloader = new FileDownloader();
        fontDownloader.fetchString(getString(R.string.download_font) + FONT_VERSION_FILE, new FileDownloader.TextCallback() {
            @Override
            public void onSuccess2(String text) {
                // Preferences are opened here, and the key is the same string resource used as the
                // download base.
                sharedPrefs = getSharedPreferences("CONFIGURATION", Context.MODE_PRIVATE);
                String version = sharedPrefs.getString(getString(R.string.download_font), "0");
                String textReplace = text.replace("\n", "");
                // Downloads only when the trimmed remote value is not "0" and differs from the
                // stored value, which defaults to "0". For example, stored "2" and remote "3\n"
                // become "3" and trigger a download, while a remote "0" never does.
                if (!"0".equals(textReplace) && !version.equals(textReplace)) {
                    fontVersion = textReplace;
                    downloadFontArchive();
                } else {
                    downloadProgressDialog.dismiss();
                }
            }

            @Override
            public void onError() {
                downloadProgressDialog.dismiss();
            }
        });
    }

    @BindView(R.id.iv_background)
    AppCompatImageView mIvBackground;
    @BindView(R.id.iv_add_source)
    AppCompatImageView mIvAddSource;
    @BindView(R.id.guideline)
    Guideline mGuideline;
    @BindView(R.id.tv_edit_draft)
    AppCompatTextView mTvEditDraft;
    @BindView(R.id.iv_draft_manage)
    AppCompatImageView mIvDraftManage;
    @BindView(R.id.tv_draft_manage)
    AppCompatTextView mTvDraftManage;
    @BindView(R.id.recycler_draft)
    RecyclerView mRecyclerDraft;
    @BindView(R.id.video_editor_edit_close)
    AppCompatImageView mCloseButton;


    /**
     * Builds the adapter and listeners only once, so repeated calls change nothing and draft data
     * reaches the list only through showDrafts.
     */
    private void setupDraftList() {
        if (draftAdapter == null) {
            draftAdapter = new DraftAdapter(new ArrayList<>());
            mRecyclerDraft.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerDraft.addItemDecoration(new DraftItemDecoration());
            mRecyclerDraft.setAdapter(draftAdapter);

            draftAdapter.setOnItemClickListener((adapter, view, position) -> {
                onDraftItemClick(adapter, view, position);
            });
            // Registering the more icon sends its taps to the child listener instead of the row
            // listener.
            draftAdapter.addChildClickViewIds(R.id.iv_more_choice);
            draftAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                onDraftMoreClick(adapter, view, position);
            });
        }
    }

    private void onDraftItemClick(BaseQuickAdapter adapter, View view, int pos) {
        // Ignores a second tap in quick succession so EditActivity is not started twice.
        if (!EditorUtils.isDoubleClick()) {
            DraftWithOperation item = (DraftWithOperation) adapter.getData().get(pos);
            Intent intent = new Intent(this, EditActivity.class);
            intent.putExtra(isDraftKey, true);
            Bundle bundle = new Bundle();
            bundle.putSerializable(draftKey, item);
            intent.putExtras(bundle);
            // The row index travels with the draft so a failed edit can name which draft to
            // delete; request code 1 is matched in onActivityResult.
            intent.putExtra(draftDeleteIndexKey, pos);
            startActivityForResult(intent, 1);
        }
    }

    private void onDraftMoreClick(BaseQuickAdapter adapter, View view, int position) {
        // Stored before the menu opens because onRename and onDelete receive no position.
        selectedPosition = position;
        if (moreMenuDialog == null) {
            // The dialog is created once and reused for later rows.
            moreMenuDialog = new BottomMenuDialog(this);
            moreMenuDialog.setListener(this);
        }
        moreMenuDialog.show();
    }

    private void checkStoragePermission() {
        // The same type 3 is checked, requested and passed on denial; a denial calls request again
        // instead of opening the gallery.
        if (TVUPermissionUtil.isTypeGranted(3)) {
            openGallery();
        } else {
            TVUPermissionUtil.create(TVUPermissionUtil.getStoragePermissions()).setCallback(new TVUPermissionUtil.PermissionCallback() {
                @Override
                public void onDenied(List<String> permanentlyDeniedList, List<String> deniedList, String message) {
                    TVUPermissionUtil.request(VideoEditorActivity.this, 3);
                }

                @Override
                public void onGranted(List<String> permissionList) {
                    openGallery();
                }
            }).setRequestType(3).startRequest();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.video_editor_main_activity;
    }

    @Override
    protected void injectComponent(ApplicationProvider applicationComponentProvider) {
        ComponentBuilder.builder()
                .applicationProvider(applicationComponentProvider)
                .configurationProvider(new ConfigurationProvider(this))
                .build()
                .inject(this);
    }

    @Override
    protected void onMediaSelected(List<LocalMedia> list) {
        Intent intent = new Intent(this, EditActivity.class);
        // The cast requires the list passed in to be an ArrayList at runtime; otherwise it throws
        // ClassCastException.
        intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) list);
        // New media is marked as not a draft, the opposite of the draft path in onDraftItemClick.
        intent.putExtra(isDraftKey, false);
        startActivity(intent);
    }

    @Override
    protected void init() {
        setupDraftList();
        // Drafts arrive later through showDrafts, so the adapter must already exist when this
        // request is made.
        presenter.loadDrafts();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mCloseButton.getLayoutParams();
        // Moves the close button below the status bar, which onAttachedToWindow makes transparent.
        params.topMargin = statusBarHeight;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            // A missing flag defaults to success, so only an explicit false queues a delete; the
            // delete itself waits for onResume, which runs after this callback.
            if (!data.getBooleanExtra(isSuccessKey, true)) {
                int deleteIndex = data.getIntExtra(draftDeleteIndexKey, -1);
                if (deleteIndex != -1) {
                    pendingDeletePosition = deleteIndex; // 暂存删除的草稿索引
                }
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EditorUtils.setTransparentStatusBar(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The font check starts on every creation, including recreation, and shows its dialog over
        // the screen.
        checkFontVersion();
        permissionWindowHelper = new PermissionUsageDetailPopup(this);
    }

    @OnClick({R.id.iv_background, R.id.iv_draft_manage, R.id.tv_draft_manage, R.id.video_editor_edit_close})
    public void onViewClicked(View view) {
        // Only the background and close ids have cases; clicks on the two draft-manage views match
        // none and do nothing.
        switch (view.getId()) {
            case R.id.iv_background:
                openGallery();
                // The analytics event reports the add-source id, not the id of the clicked
                // background.
                AnalyticsEventMapper.getInstance().onButtonClick(R.id.iv_add_source);
                break;
            case R.id.video_editor_edit_close:
                AnalyticsEventMapper.getInstance().onButtonClick(R.id.video_editor_edit_close);
                finish();
                break;
        }
    }

    @Override
    public void showDrafts(List<DraftWithOperation> drafts) {
        // A null list leaves the current rows in place.
        if (drafts != null) {
            draftAdapter.setList(drafts);
        }
    }

    @Override
    public void onRename() {
        // Reads the row chosen in onDraftMoreClick, so selectedPosition must point at an existing
        // item here.
        DraftWithOperation draft = draftAdapter.getItem(selectedPosition);
        if (renameDialog == null) {
            renameDialog = new RenameDialog(this);
            renameDialog.setDialogListener(new RenameDialog.OnNameConfirmedListener() {
                @Override
                public void onNameConfirmed(String name) {
                    // Looked up again at confirm time because the listener is attached once and
                    // reused for whichever row opens the menu later.
                    DraftWithOperation draft = draftAdapter.getItem(selectedPosition);
                    // Saves only when the name actually changed.
                    if (!draft.draft.name.equals(name)) {
                        draft.draft.name = name;
                        presenter.saveDraft(draft.draft);
                    }
                }
            });
        }
        renameDialog.show();
        // The current name is applied after the dialog is shown.
        renameDialog.setNameWhenReady(draft.draft.name);
    }

    @Override
    public void onDelete() {
        presenter.deleteDraft(draftAdapter.getItem(selectedPosition));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePermissionDetailUsageMessage(final PermissionDetailUsageBean usageBean) {
        // Shows or hides the permission-usage popup over the window's root view; other usage types
        // are ignored.
        switch (usageBean.getUsageType()) {
            case PERMISSION_DETAIL_USAGE_TYPE_SHOW_WINDOW:
                permissionWindowHelper.showDetailRes(VideoEditorActivity.this.getWindow().getDecorView().getRootView(), usageBean.getArg1(), usageBean.getArg2());
                break;
            case PERMISSION_DETAIL_USAGE_TYPE_HIDE_WINDOW:
                permissionWindowHelper.close();
                break;
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep it reachable; every message code is
     * treated as a progress value.
     */
    static class MainMessageHandler extends Handler {
        WeakReference<VideoEditorActivity> activityRef;

        MainMessageHandler(VideoEditorActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            activityRef.get().updateDownloadProgress(msg.what);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onStop, so popup events are handled only between
        // resume and stop.
        EventBusHelper.getInstance().register(this);
        if (pendingDeletePosition != -1) {
            // Deletes the draft at the index recorded when the edit returned, then clears it so
            // the same position is not deleted again on the next resume.
            presenter.deleteDraft(draftAdapter.getItem(pendingDeletePosition));
            pendingDeletePosition = -1;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusHelper.getInstance().unregister(this);
    }

    private void updateDownloadProgress(int progress) {
        // Updates are dropped once the dialog is dismissed, so late messages have no visible
        // effect.
        if (downloadProgressDialog.isShowing()) {
            downloadProgressDialog.setProgress(progress);
        }
    }
}
