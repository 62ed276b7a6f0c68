/*
 * Maps UI and app events to analytics event names and logs them to Firebase Analytics as
 * select-content events. A single lazily created instance holds a HashMap. Its keys mix boxed view
 * resource ids, literal strings, strings read from resources, integer command codes and the two
 * Boolean values, and each key points to an event name. init must run first, because it gets the
 * analytics client and fills the map; until then onButtonClick logs nothing. After init,
 * onButtonClick looks up the given object and, only when it finds a name, sends that name as the
 * item id with content type "button".
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.gardario.android.anywhere.R;

import java.util.HashMap;

public final class AnalyticsEventMapper {
    /**
     * Static, so every instance and caller shares whichever client the last init call assigned. It
     * stays null until init runs, and logSelection relies on that to stay silent before setup.
     */
    private static FirebaseAnalytics analytics;
    /**
     * Stays null until the first getInstance call and is never reset afterwards.
     */
    private static AnalyticsEventMapper instance = null;

    /**
     * Keys are matched with equals on their boxed type, so a lookup matches only when the caller
     * passes the same type. An int R.id value boxes to Integer, so a Long or a String with the
     * same digits finds nothing. An Integer key matches no matter what produced it, and a later
     * put with an equal key replaces the earlier name.
     */
    private final HashMap<Object, String> eventNames = new HashMap<>();

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private AnalyticsEventMapper() {
    }

    /**
     * get the instance of AnalyticsEventMapper.
     *
     * @return AnalyticsEventMapper instance.
     */
    public static AnalyticsEventMapper getInstance() {
        // Created on the first call and reused afterwards, so every caller shares one map. The
        // instance can exist before init, and its map is empty until init fills it.
        if (instance == null) {
            instance = new AnalyticsEventMapper();
        }
        return instance;
    }

    /**
     * Fills the map in a fixed order. Entries built with context.getString use the resource text
     * as it resolves for the given context, so a lookup must pass that exact text. Running this
     * again writes the same keys with the same names, so a repeated init with an unchanged context
     * leaves the map as it was.
     */
    private void addEventNames(Context context) {
        // View ids map many to one: both buttonUpload and imgUpload log ClickOnUpload, and three
        // different views all log ClickOnSignInOrSignOut.
        eventNames.put(R.id.buttonRecord, "ClickOnRecord");
        eventNames.put(R.id.buttonStartR, "ClickOnLive");
        eventNames.put(R.id.tv_select_r, "ClickOnSelectR");
        eventNames.put(R.id.buttonUpload, "ClickOnUpload");
        eventNames.put(R.id.imgUpload, "ClickOnUpload");
        eventNames.put(R.id.buttonSetting, "ClickOnAdvanced");
        eventNames.put(R.id.imgSetting, "ClickOnAdvanced");
        eventNames.put(R.id.buttonAccount, "ClickOnSignInOrSignOut");
        eventNames.put(R.id.text_signin, "ClickOnSignInOrSignOut");
        eventNames.put(R.id.bottom_setting_signin, "ClickOnSignInOrSignOut");
        eventNames.put(R.id.buttonScanBarcode, "ClickOnScan");

        eventNames.put(R.id.end_voip_imgview, "ClickOnHangUpVoIP");

        eventNames.put(R.id.object_track_mode_on, "ClickOnTrackOn");
        eventNames.put(R.id.object_track_mode_off, "ClickOnTrackOff");

        eventNames.put(R.id.camera_imgview, "ClickOnSwitchCamera");
        eventNames.put(R.id.take_picture_imgview, "ClickOnPhotoCamera");
        eventNames.put(R.id.flashlight_imgview, "ClickOnFlashCamera");
        eventNames.put(R.id.expand_camera_menu_imgview,
                "ClickOnExpandCameraMenu");

        eventNames.put(R.id.panOff_imgview, "ClickOnStopPAN");
        eventNames.put(R.id.text_pan, "ClickOnStopPAN");

        eventNames.put(R.id.text_pip_title, "ClickOnPIP");
        eventNames.put(R.id.img_picture_in_picture, "ClickOnPIP");

        eventNames.put(R.id.tv_face_pip_title, "ExtSourceOpenFacePicPIP");
        eventNames.put(R.id.img_face_pip, "ExtSourceOpenFacePicPIP");

        eventNames.put(R.id.tv_blur_background_title, "ExtSourceOpenBGMBlur");
        eventNames.put(R.id.img_blur_background, "ExtSourceOpenBGMBlur");

        eventNames.put(R.id.externalCamera_imgview, "ClickOnExtSource");

        eventNames.put(R.id.isSelected, "ExtSourceClickOnDelete");

        eventNames.put(R.id.img_vfb, "ClickOnVideoFeedback");
        eventNames.put(R.id.text_vfb, "ClickOnVideoFeedback");
        eventNames.put(R.id.iv_hideSurface, "ClickOnHideVfbSurface");
        eventNames.put(R.id.iv_showSurface, "ClickOnShowVfbSurface");

        eventNames.put(R.id.bottom_menu_control, "ClickOnCtrlBottomMenu");
        eventNames.put(R.id.exposurePanel, "ClickOnCtrlDJIPanel");
        eventNames.put(R.id.img_camera_settings, "ClickOnShowCameraPanel");

        // Literal menu names as keys, for example passing "ZOOM" logs AdjustMenuZoom. Matching is
        // case-sensitive, so "zoom" finds nothing.
        eventNames.put("MIC", "AdjustMenuMICVolume");
        eventNames.put("EXPOSURE", "AdjustMenuExposure");
        eventNames.put("BEAUTY", "AdjustMenuBeauty");
        eventNames.put("ZOOM", "AdjustMenuZoom");
        eventNames.put("LIGHT", "AdjustMenuLight");
        eventNames.put("WB", "AdjustMenuWB");

        // Each audio channel has two keys, a string and a view id, with the same name, so either
        // source logs one event.
        eventNames.put("channel_headset", "SelectHeadSet");
        eventNames.put(R.id.btn_headset, "SelectHeadSet");
        eventNames.put("channel_mic", "SelectBuiltIn");
        eventNames.put(R.id.btn_mic, "SelectBuiltIn");
        eventNames.put("channel_bluetooth", "SelectBluetooth");
        eventNames.put(R.id.btn_bluetooth, "SelectBluetooth");

        eventNames.put(R.id.buttonSubSetting, "AdvancedSelectSetting");
        eventNames.put(R.id.text_settings, "AdvancedSelectSetting");
        eventNames.put(R.id.bottom_setting_settings, "AdvancedSelectSetting");
        eventNames.put(R.id.buttonTVUAlert, "AdvancedSelectAlert");
        eventNames.put(R.id.text_alert, "AdvancedSelectAlert");
        eventNames.put(R.id.bottom_setting_alert, "AdvancedSelectAlert");
        eventNames.put(R.id.buttonMediaMind, "AdvancedSelectMediamind");
        eventNames.put(R.id.text_mma, "AdvancedSelectMediamind");
        eventNames.put(R.id.bottom_setting_mma, "AdvancedSelectMediamind");
        eventNames.put(R.id.buttonStream, "AdvancedSelectStream");
        eventNames.put(R.id.buttonAbout, "AdvancedSelectAbout");
        eventNames.put(R.id.text_about, "AdvancedSelectAbout");
        eventNames.put(R.id.bottom_setting_about, "AdvancedSelectAbout");

        // Keyed by the destination's display text. For example, "Yizhibo" logs
        // StreamSelectDesyizhibo, and the lowercase in that name is kept exactly as written.
        eventNames.put("Facebook", "StreamSelectDesFacebook");
        eventNames.put("Youtube", "StreamSelectDesYoutube");
        eventNames.put("Periscope", "StreamSelectDesPeriscope");
        eventNames.put("Panda", "StreamSelectDesPanda");
        eventNames.put("Yizhibo", "StreamSelectDesyizhibo");
        eventNames.put("OtherType", "StreamSelectDesOtherType");

        eventNames.put(R.id.story_go, "MediamindClickOnGo");
        eventNames.put(R.id.story_voice, "MediamindClickOnVoice");

        // Preference keys are read from string resources, so a caller that passes a preference's
        // key string gets the matching Setting event name.
        eventNames.put(context.getString(R.string.str_key_devicename_pref),
                "SettingSelectDeviceName");
        eventNames.put(context.getString(R.string.str_key_IS_pref), "SettingSwitchEnableIS");
        eventNames.put(context.getString(R.string.str_key_aes_encryption_pref), "SettingSwitchAES");
        eventNames.put(context.getString(R.string.str_key_frametype_pref), "SettingSwitchEnableHEVC");
        eventNames.put(context.getString(R.string.str_key_simple_debug), "SettingSwitchEnableSimpleDebug");
        eventNames.put(context.getString(R.string.str_key_record_metadata_pref), "SettingSelectRecordMetadata");
        eventNames.put(context.getString(R.string.str_key_metadata_switch), "SettingSwitchUploadMetadata");
        eventNames.put(context.getString(R.string.str_key_preview_map_switch), "SettingSwitchEnablePreviewOnTheMap");
        eventNames.put(context.getString(R.string.str_key_enable_dji_pref), "SettingSwitchEnableDJI");
        eventNames.put(context.getString(R.string.str_key_enable_uvc_pref), "SettingSwitchEnableExtCamera");
        eventNames.put(context.getString(R.string.str_key_ntp_pref), "SettingSelectNTP");
        eventNames.put(context.getString(R.string.str_key_pid_pref), "SettingSelectPID");
        eventNames.put(context.getString(R.string.str_key_login_dji_pref), "SettingSelectSignInOrSignOutDJI");
        eventNames.put(context.getString(R.string.str_key_user_guide_pref), "SettingSelectUserGuide");
        eventNames.put(context.getString(R.string.str_key_orientation_pref), "SettingSwitchOrientation");
        eventNames.put(context.getString(R.string.str_key_resolution_pref), "SettingSelectResolution");
        eventNames.put(context.getString(R.string.str_key_framerate_pref), "SettingSelectFrameRate");
        eventNames.put(context.getString(R.string.str_key_recordtype_pref), "SettingSelectRecordType");
        eventNames.put(context.getString(R.string.str_key_storageposition_pref), "SettingSelectStoragePosition");
        eventNames.put(context.getString(R.string.str_key_new_theme), "SettingSwitchTheme");
        eventNames.put(context.getString(R.string.str_key_preserve_settings), "SettingPreserveSettings");
        eventNames.put(context.getString(R.string.str_key_privacy_pref), "SettingSelectPrivacy");
        eventNames.put(context.getString(R.string.str_key_agreement_pref), "SettingSelectUserAgreement");
        eventNames.put(context.getString(R.string.str_key_enable_camera2), "SettingSwitchEnableCamera2");
        eventNames.put(context.getString(R.string.str_key_decode_method_pref), "SettingSelectVFBDecodeMethod");
        eventNames.put(context.getString(R.string.str_key_local_clip_loop_pref), "SettingSwitchEnableLocalClipLoop");
        eventNames.put(context.getString(R.string.str_key_mirror_front_camera), "SettingSwitchMirrorFrontCamera");
        eventNames.put(context.getString(R.string.str_key_agora_audio_mix), "SettingSwitchMixPartyline");
        eventNames.put(context.getString(R.string.str_key_voip_audio_mix), "SettingSwitchMixAcmeVoice");
        eventNames.put(context.getString(R.string.str_key_stereo_mode_pref), "SettingSwitchEnableStereoMode");
        eventNames.put(context.getString(R.string.str_key_auto_split_switch), "SettingSwitchAutoSplit");
        eventNames.put(context.getString(R.string.str_key_region_pref), "SettingSelectRegion");
        eventNames.put(context.getString(R.string.str_key_mma_pref), "SettingSelectMMA");
        eventNames.put(context.getString(R.string.str_key_screen_share_audio_mix), "SettingSwitchMixShareScreen");
        eventNames.put(context.getString(R.string.str_key_screen_share_audio_only), "SettingSwitchShareScreenAudioOnly");
        eventNames.put(context.getString(R.string.str_key_screen_share_microphone_only), "SettingSwitchShareScreenMicrophoneOnly");

        eventNames.put(R.id.add_metadata_imageview, "MetadataClickOnAdd");
        eventNames.put(R.id.set_metadata, "MetadataClickOnSave");

        // Keyed by the text of each option value, not by a view. Passing the string that the
        // sixth_resolution resource resolves to logs ResolutionSelect2160P.
        eventNames.put(context.getString(R.string.sixth_resolution), "ResolutionSelect2160P");
        eventNames.put(context.getString(R.string.fourth_resolution), "ResolutionSelect1080P");
        eventNames.put(context.getString(R.string.thrid_resolution), "ResolutionSelect720P");
        eventNames.put(context.getString(R.string.fifth_resolution), "ResolutionSelect480P");

        eventNames.put(context.getString(R.string.framerate_values_24p), "FramerateSelect24P");
        eventNames.put(context.getString(R.string.framerate_values_30p), "FramerateSelect30P");

        eventNames.put(context.getString(R.string.internal_storage_entry_value), "SelectInternalSdcard");
        eventNames.put(context.getString(R.string.external_storage_entry_value), "SelectExternalSdcard");

        // Only the MP4 record-type value has an entry, so any other record-type string logs
        // nothing.
        eventNames.put(context.getString(R.string.recordtype_options_mp4_av), "RecordTypeSelectMP4");

        eventNames.put(context.getString(R.string.str_orientation_landscape_value), "Landscape");
        eventNames.put(context.getString(R.string.str_orientation_portrait_value), "Portrait");

        // A view id for the call start/stop button. The remote command codes that follow are plain
        // Integer keys, so they share the key space with the view ids.
        eventNames.put(R.id.btn, "CCClickOnStartOrStopCall");

        // Remote control command codes
        eventNames.put(120, "RemoteCtrlClickOnFocus");
        eventNames.put(121, "RemoteCtrlZoom");
        eventNames.put(122, "RemoteCtrlAdjustExposure");
        eventNames.put(123, "RemoteCtrlCrop");
        eventNames.put(124, "RemoteCtrlManualPAN");
        eventNames.put(125, "RemoteCtrlClickOnReset");
        eventNames.put(126, "RemoteCtrlUpdateResolution");
        eventNames.put(127, "RemoteCtrlStopStream");
        eventNames.put(128, "RemoteCtrlAutoPAN");
        // There is no entry for 129 or for the other codes skipped in this run (133 to 135, 147,
        // 150, 157, 162 to 170, 175, 176), so those codes log nothing.
        eventNames.put(130, "RemoteCtrlTallyIdle");
        eventNames.put(131, "RemoteCtrlTallyPreview");
        eventNames.put(132, "RemoteCtrlTallyOnAir");
        eventNames.put(136, "RemoteCtrlJoinMeeting");
        eventNames.put(137, "RemoteCtrlLeaveMeeting");
        eventNames.put(138, "RemoteCtrlLandscapeSafetyArea");
        eventNames.put(139, "RemoteCtrlPortraitSafetyArea");
        eventNames.put(140, "RemoteCtrlSetOutput");
        eventNames.put(141, "RemoteCtrlStartPrivateConversation");
        eventNames.put(142, "RemoteCtrlClosePrivateConversation");
        eventNames.put(143, "RemoteCtrlManagerMuteLocalAudio");
        eventNames.put(144, "RemoteCtrlManagerUnMuteLocalAudio");
        eventNames.put(145, "RemoteCtrlRemoveParticipant");
        eventNames.put(146, "RemoteCtrlSwitchParty");
        eventNames.put(148, "RemoteCtrlEndParty");
        eventNames.put(149, "RemoteCtrlDenyRaiseHand");
        eventNames.put(151, "RemoteCtrlSetQuestioner");
        eventNames.put(152, "RemoteCtrlCancelQuestioner");
        eventNames.put(153, "RemoteCtrlSetSpeaker");
        eventNames.put(154, "RemoteCtrlCancelSpeaker");
        eventNames.put(155, "RemoteCtrlSetQuestionSpeaker");
        eventNames.put(156, "RemoteCtrlCancelQuestionSpeaker");
        eventNames.put(158, "RemoteCtrlSetShareScreen");
        eventNames.put(159, "RemoteCtrlCancelShareScreen");
        eventNames.put(160, "RemoteCtrlCancelOutput");
        eventNames.put(161, "RemoteCtrlSetEncoderConfiguration");
        eventNames.put(171, "RemoteCtrlManagerMuteLocalCamera");
        eventNames.put(172, "RemoteCtrlManagerUnMuteLocalCamera");
        eventNames.put(173, "RemoteCtrlSetRoleInGalleryMode");
        eventNames.put(174, "RemoteCtrlCancelRoleInGalleryMode");
        eventNames.put(177, "RemoteCtrlMoveParticipant");
        eventNames.put(178, "RemoteCtrlLockName");
        eventNames.put(179, "RemoteCtrlUnLockName");
        eventNames.put(180, "RemoteCtrlEnableTalkBackFeature");
        eventNames.put(181, "RemoteCtrlDisableTalkBackFeature");
        eventNames.put(182, "RemoteCtrlTurnOnTalkBack");
        eventNames.put(183, "RemoteCtrlTurnOffTalkBack");
        eventNames.put(184, "RemoteCtrlTurnOnFreeTalk");
        eventNames.put(185, "RemoteCtrlTurnOffFreeTalk");
        eventNames.put(186, "RemoteCtrlTurnOnPublicTextChat");
        eventNames.put(187, "RemoteCtrlTurnOffPublicTextChat");
        eventNames.put(188, "RemoteCtrlTurnOnPrivateTextChat");
        eventNames.put(189, "RemoteCtrlTurnOffPrivateTextChat");

        // Ids for the sign-in, sign-up and forgot-password screens, each mapping one to one.
        eventNames.put(R.id.buttonSignIn, "LoginClickOnSignIn");
        eventNames.put(R.id.image_download_app, "DownloadAcmeMe");
        eventNames.put(R.id.text_sign_up, "LoginTouchToSignup");
        eventNames.put(R.id.text_forget_password, "LoginTouchToFindPwd");
        eventNames.put(R.id.submit_sign_up, "SignUpClickOnSubmit");
        eventNames.put(R.id.button_search_email, "ForgotPwdClickOnOK");

        // Ids for the upload menu choices.
        eventNames.put(R.id.upload_activity_menu, "UploadSelectSystemAlbum");
        eventNames.put(R.id.camera_album, "UploadSelectAlbum");
        eventNames.put(R.id.meta_edit, "UploadSelectMetadata");
        eventNames.put(R.id.video_editor, "UploadSelectVideoEditor");
        // Boolean keys: onButtonClick(true) autoboxes to Boolean.TRUE and logs APPUseNewTheme;
        // false logs APPUseOldTheme.
        eventNames.put(Boolean.TRUE, "APPUseNewTheme");
        eventNames.put(Boolean.FALSE, "APPUseOldTheme");
        eventNames.put(R.id.btn_explore_now, "NewThemeSwitch");
        eventNames.put(R.id.iv_cancel_explore, "NewThemeClose");
        eventNames.put(R.id.cb_ignore_explore, "NewThemeIgnore");
        // Ids for the video editor controls. Several of these names are spelled "videoEdior" and
        // are sent exactly as written.
        eventNames.put(R.id.imgVideoEditor, "videoEditorOpen");
        eventNames.put(R.id.iv_add_source, "videoEditorCreateDraft");
        eventNames.put(R.id.edit_export, "videoEdiorExport");
        eventNames.put(R.id.tv_export_res, "videoEdiorChangeResolution");
        eventNames.put(R.id.tv_setting_1080p, "videoEdiorChange1080P");
        eventNames.put(R.id.tv_setting_720p, "videoEdiorChange720P");
        eventNames.put(R.id.edit_add_source, "videoEditorOpenFile");
        eventNames.put(R.id.edit_play, "videoEditorPlay");
        eventNames.put(R.id.edit_fullscreen, "videoEditorFullScreen");
        eventNames.put(R.id.iv_zoom_out, "videoEditorHalfScreen");
        eventNames.put(R.id.ll_Subtitle, "videoEditorAddSubtitle");
        eventNames.put(R.id.ll_Delete, "videoEditorDelete");
        eventNames.put(R.id.edit_close, "videoEditorCloseEditActivity");
        eventNames.put(R.id.video_editor_edit_close, "videoEditorCloseEditMainActivity");
        eventNames.put(R.id.img_screen_record, "ClickOnShareScreen");

    }

    /**
     * Sends nothing when analytics is still null or the key has no entry, so unmapped and pre-init
     * calls do nothing. Example: logSelection(R.id.buttonUpload, "button") builds a bundle with
     * ITEM_ID "ClickOnUpload" and CONTENT_TYPE "button".
     */
    private void logSelection(Object object, String type) {
        if (analytics != null && eventNames.get(object) != null) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, eventNames.get(object));
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
            // Every action is logged under the standard SELECT_CONTENT event, so the specific
            // action is carried only in the ITEM_ID parameter.
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        }
    }

    /**
     * Both steps must finish before any event is logged. The context supplies the analytics client
     * and every resource string used as a key. A later call with another context reassigns the
     * shared static client.
     */
    public void init(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
        addEventNames(context);
    }

    /**
     * Every key gets content type "button" here, including remote command codes and Booleans. For
     * example, onButtonClick(120) logs RemoteCtrlClickOnFocus with type "button".
     */
    public void onButtonClick(Object object) {
        logSelection(object, "button");
    }
}
