/*
 * A settings panel with four spinners for GOP size, audio codec, video codec and chroma
 * subsampling; each selection is kept in a field. A caller may set stored parameters and a GOP
 * size before the panel is shown. onHidden, which the host calls on showing, moves the spinners to
 * match those values. Apply copies the fields into an ExternalParametersBean and hands it, with
 * the GOP in milliseconds, to the callback. Both Apply and Cancel then clear the stored parameters
 * and ask the listener to finish the panel.
 */
package com.gardario.android.anywhere.mediastrem.component;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.mediastrem.AccountManagerFactory;
import com.gardario.android.anywhere.mediastrem.BaseMediaStreamSettingViewHolder;
import com.gardario.android.anywhere.ppstream.model.ExternalParametersBean;

import java.util.HashMap;
import java.util.Map;

public class AdvancedSetting extends BaseMediaStreamSettingViewHolder implements AdapterView.OnItemSelectedListener {
    private static final String TAG = "AdvancedSetting";

    public static final int DEFAULT_GOP_SECONDS = 2;

    /**
     * Yields "0.5", "1", "2", "3", "4". onGopSizeSelected relies on index 0 being the only
     * fractional entry.
     */
    public static final String[] GOP_SIZE_OPTIONS = {"0.5", "1", DEFAULT_GOP_SECONDS + "", "3", "4"};

    /**
     * Equals the "MPEG-2" entry of AUDIO_CODECS, so onHidden can map a stored "mp2" onto that
     * spinner item.
     */
    private static final String MPEG2_AUDIO_CODEC = "MPEG-2";
    private static final String MP2_CODE = "mp2";
    private static final String MPEG2_CODEC = "MPEG-2";
    public static final String AAC_CODEC = "AAC";
    private static final String AC3_CODEC = "AC3";
    public static final String H264_CODEC = "H264";
    public static final String YUV420P_FORMAT = "yuv420p";
    private static final String YUV422P_FORMAT = "yuv422p";
    public static final String[] AUDIO_CODECS = {"AAC", "AC3", "MPEG-2"};
    public static final String[] VIDEO_CODECS = {"H264"};
    /**
     * Parallel to PIXEL_FORMATS: CHROMA_SUBSAMPLES[i] is the label shown for PIXEL_FORMATS[i].
     * initChromaSpinner and onItemSelected both depend on this shared index order.
     */
    public static final String[] CHROMA_SUBSAMPLES = {"4:2:0", "4:2:2"};
    public static final String[] PIXEL_FORMATS = {"yuv420p", "yuv422p"};
    /**
     * These defaults match index 0 of each list, which is the selection each codec spinner starts
     * on.
     */
    protected String audioCodec = AAC_CODEC;
    protected String videoCodec = H264_CODEC;
    protected String pixelFormat = YUV420P_FORMAT;

    @BindView(R.id.tv_title)
    AppCompatTextView mTitle;

    @BindView(R.id.list_gop_size)
    Spinner mGopSizeSpinner;
    @BindView(R.id.list_audio_codec)
    Spinner mAudioCodecSpinner;
    @BindView(R.id.list_video_codec)
    Spinner mVideoCodecSpinner;
    @BindView(R.id.list_chroma_subsample)
    Spinner mSubSampleSpinner;

    @BindView(R.id.tv_apply)
    AppCompatTextView mTvApply;
    private ArrayAdapter<String> audioCodecAdapter;
    private ArrayAdapter<String> videoCodecAdapter;
    private ArrayAdapter<String> chromaAdapter;
    private Map<String, String> chromaByPixelFormat;
    private ArrayAdapter<String> gopSizeAdapter;


    private ExternalParametersBean externalParams;
    private AdvancedSettingCallback applyCallback;


    /**
     * Stored in milliseconds, 2000 by default; onHidden divides it back into whole seconds.
     */
    protected int gopSizeMillis = DEFAULT_GOP_SECONDS * 1000;

    public AdvancedSetting(Context context, AccountManagerFactory.AccountType type) {
        super(context, context.getString(R.string.str_ppstream_title_advanced_setting), type);
    }

    private void initAudioCodecSpinner() {
        audioCodecAdapter = new ArrayAdapter<>(context, R.layout.ppstream_simple_spinner, AUDIO_CODECS);
        audioCodecAdapter.setDropDownViewResource(R.layout.ppstream_spinner_dropdown_item);
        mAudioCodecSpinner.setAdapter(audioCodecAdapter);
        mAudioCodecSpinner.setSelection(0);
        mAudioCodecSpinner.setOnItemSelectedListener(this);
    }

    private void initGopSizeSpinner() {
        gopSizeAdapter = new ArrayAdapter<>(context, R.layout.ppstream_simple_spinner, GOP_SIZE_OPTIONS);
        gopSizeAdapter.setDropDownViewResource(R.layout.ppstream_spinner_dropdown_item);
        mGopSizeSpinner.setAdapter(gopSizeAdapter);
        // Looks up "2" in the options, which gives index 2.
        mGopSizeSpinner.setSelection(indexOfValue(mGopSizeSpinner, String.valueOf(DEFAULT_GOP_SECONDS)));
        mGopSizeSpinner.setOnItemSelectedListener(this);
    }

    private void initChromaSpinner() {
        // Maps "yuv420p" to "4:2:0" and "yuv422p" to "4:2:2". onHidden uses it to select the
        // chroma label for a stored pixel format.
        chromaByPixelFormat = new HashMap<>(PIXEL_FORMATS.length);
        for (int i = 0; i < PIXEL_FORMATS.length; i++) {
            String pixelFormat = PIXEL_FORMATS[i];
            chromaByPixelFormat.put(pixelFormat, CHROMA_SUBSAMPLES[i]);
        }
        chromaAdapter = new ArrayAdapter<>(context, R.layout.ppstream_simple_spinner, CHROMA_SUBSAMPLES);
        chromaAdapter.setDropDownViewResource(R.layout.ppstream_spinner_dropdown_item);
        mSubSampleSpinner.setAdapter(chromaAdapter);
        mSubSampleSpinner.setSelection(0);
        mSubSampleSpinner.setOnItemSelectedListener(this);
    }

    private void initVideoCodecSpinner() {
        videoCodecAdapter = new ArrayAdapter<>(context, R.layout.ppstream_simple_spinner, VIDEO_CODECS);
        videoCodecAdapter.setDropDownViewResource(R.layout.ppstream_spinner_dropdown_item);
        mVideoCodecSpinner.setAdapter(videoCodecAdapter);
        mVideoCodecSpinner.setSelection(0);
        mVideoCodecSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Reuses a bean passed in through setExternalParams, so any fields not set here keep their
     * values. A new bean is created only when none is held.
     */
    private void fillExternalParams() {
        if (externalParams == null) {
            externalParams = new ExternalParametersBean();
        }
        externalParams.setAudioCode(audioCodec);
        externalParams.setVideoCode(videoCodec);
        externalParams.setPixelFormat(pixelFormat);
    }

    /**
     * Converts the chosen option to milliseconds, for example index 0 "0.5" to 500 and index 3 "3"
     * to 3000. If parsing fails, it falls back to 2 seconds.
     */
    private void onGopSizeSelected(int selectedIndex) {
        String selected = gopSizeAdapter.getItem(selectedIndex);
        float gopSize;
        int gopSizeInt;
        Logger4.debug(TAG, "gop size list, onItemSelected: " + selected);
        // The first option is the only fractional one
        if (selectedIndex == 0) {
            try {
                gopSize = Float.parseFloat(selected);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                gopSize = 2f;
            }
            gopSizeMillis = (int) (gopSize * 1000f);
        } else {
            try {
                gopSizeInt = Integer.parseInt(selected);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                gopSizeInt = 2;
            }
            gopSizeMillis = gopSizeInt * 1000;
        }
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
        return R.layout.ppstream_add_media_account_advanced_setting;
    }

    @Override
    protected void inflateView() {
        // The init methods use the bound spinner and title fields, so they run after the base
        // inflation.
        super.inflateView();
        mTitle.setText(title);
        initGopSizeSpinner();
        initAudioCodecSpinner();
        initVideoCodecSpinner();
        initChromaSpinner();
    }

    @Override
    protected void onHidden() {
        Logger4.debug(TAG, "onViewShowing = " + externalParams + " , " + gopSizeMillis);
        if (externalParams != null) {
            String audioCodec = externalParams.getAudioCode();
            // A stored audio code of "mp2" is shown as the "MPEG-2" entry.
            audioCodec = MP2_CODE.equals(audioCodec) ? MPEG2_AUDIO_CODEC : audioCodec;
            mAudioCodecSpinner.setSelection(indexOfValue(mAudioCodecSpinner, audioCodec));
            mVideoCodecSpinner.setSelection(indexOfValue(mVideoCodecSpinner, externalParams.getVideoCode()));
            // A pixel format that is null or not in the map gives a null label, which indexOfValue
            // turns into index 0.
            mSubSampleSpinner.setSelection(indexOfValue(mSubSampleSpinner, chromaByPixelFormat.get(externalParams.getPixelFormat())));
        }
        // Integer division picks the option: 3000 gives "3", which is index 3. 500 gives "0",
        // which matches nothing and falls to index 0, the "0.5" entry.
        mGopSizeSpinner.setSelection(indexOfValue(mGopSizeSpinner, String.valueOf(gopSizeMillis / 1000)));
    }

    /**
     * Returns the first position whose item text equals matchStr. It returns 0 when either
     * argument is null or nothing matches.
     */
    protected int indexOfValue(Spinner spinner, String matchStr) {
        if (matchStr == null || spinner == null) {
            return 0;
        }
        int selectedIndex = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (matchStr.equals(spinner.getItemAtPosition(i).toString())) {
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }

    public void setExternalParams(ExternalParametersBean externalParams) {
        this.externalParams = externalParams;
    }

    public void setGopSizeMillis(int gopSizeMillis) {
        this.gopSizeMillis = gopSizeMillis;
    }

    public void setApplyCallback(AdvancedSettingCallback applyCallback) {
        this.applyCallback = applyCallback;
    }

    @OnClick({R.id.tv_apply, R.id.tv_cancel})
    @Optional
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_apply:
                // Parameters are built only when a callback is set. Both branches then drop
                // externalParams, so the next showing keeps the current spinner selections unless
                // new parameters are set.
                if (applyCallback != null) {
                    fillExternalParams();
                    applyCallback.onApply(externalParams, gopSizeMillis);
                }
                externalParams = null;
                listener.onFinished(AdvancedSetting.this);
                break;
            case R.id.tv_cancel:
                onReset();
                externalParams = null;
                listener.onFinished(AdvancedSetting.this);
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches by spinner identity, since all four spinners share this listener.
        if (parent == mGopSizeSpinner) {
            onGopSizeSelected(position);
        } else if (parent == mAudioCodecSpinner) {
            audioCodec = audioCodecAdapter.getItem(position);
        } else if (parent == mVideoCodecSpinner) {
            videoCodec = videoCodecAdapter.getItem(position);
        } else if (parent == mSubSampleSpinner) {
            // The chroma spinner shows labels, so the pixel format is read from the parallel
            // PIXEL_FORMATS array by position.
            pixelFormat = PIXEL_FORMATS[position];
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public interface AdvancedSettingCallback {
        void onApply(ExternalParametersBean externalParams, int gopSizeMillis);
    }
}
