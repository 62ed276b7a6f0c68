package com.gardario.android.anywhere.overlay;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.android.vcamera.internal.BaseDialog;
import com.gardario.android.anywhere.R;

/**
 * Form for a new overlay source or for editing one: name, kind (web page, HTML, GPS), its address
 * or markup, the capture rate, whether it goes into the live video or stays on the preview, and
 * for GPS which readings it shows. Save hands the source to the listener.
 */
public class OverlayAddDialog extends BaseDialog {

    private static final int DEFAULT_FPS = 10;

    public enum OverlayViewMode {
        /**
         * shown on the preview only
         */
        VIEW_MODE_PREVIEW,
        /**
         * shown on the preview and drawn into the live video
         */
        VIEW_MODE_PREVIEW_AND_LIVE
    }

    public interface OnSourceSavedListener {
        void onSourceSaved(OverlaySource source);
    }

    private final OverlaySource source;
    private final OnSourceSavedListener listener;

    /**
     * source is the one to edit, or null for a new one.
     */
    public OverlayAddDialog(@NonNull Context context, int themeResId, OverlaySource source,
                            OnSourceSavedListener listener) {
        super(context, themeResId);
        this.source = source;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.overlay_add_dialog;
    }

    @Override
    protected void initView() {
        super.initView();
        final EditText nameEdit = rootView.findViewById(R.id.et_overlay_name);
        final EditText contentEdit = rootView.findViewById(R.id.et_overlay_content);
        final EditText fpsEdit = rootView.findViewById(R.id.et_overlay_fps);
        final RadioGroup typeGroup = rootView.findViewById(R.id.rg_overlay_type);
        final CheckBox liveCheck = rootView.findViewById(R.id.cb_overlay_live);
        final CheckBox interactionCheck = rootView.findViewById(R.id.cb_overlay_interaction);
        final CheckBox speedCheck = rootView.findViewById(R.id.cb_overlay_speed);
        final CheckBox altitudeCheck = rootView.findViewById(R.id.cb_overlay_altitude);
        final CheckBox coordinateCheck = rootView.findViewById(R.id.cb_overlay_coordinate);

        if (source != null) {
            nameEdit.setText(source.getName());
            contentEdit.setText(source.getContent());
            fpsEdit.setText(String.valueOf(source.getFps()));
            typeGroup.check(typeToId(source.getType()));
            liveCheck.setChecked(source.getViewMode() == OverlayViewMode.VIEW_MODE_PREVIEW_AND_LIVE);
            interactionCheck.setChecked(source.isEnableInteraction());
            speedCheck.setChecked(source.isEnableSpeed());
            altitudeCheck.setChecked(source.isEnableAltitude());
            coordinateCheck.setChecked(source.isEnableCoordinate());
        } else {
            fpsEdit.setText(String.valueOf(DEFAULT_FPS));
            typeGroup.check(R.id.rb_overlay_web);
            liveCheck.setChecked(true);
        }

        rootView.findViewById(R.id.btn_overlay_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.btn_overlay_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int type = idToType(typeGroup.getCheckedRadioButtonId());
                String name = nameEdit.getText().toString().trim();
                String content = contentEdit.getText().toString().trim();
                int fps;
                try {
                    fps = Integer.parseInt(fpsEdit.getText().toString().trim());
                } catch (NumberFormatException e) {
                    fps = 0;
                }
                // A web page or HTML overlay needs its content, and every overlay a positive rate.
                if (TextUtils.isEmpty(name) || (type != 2 && TextUtils.isEmpty(content)) || fps <= 0) {
                    nameEdit.setError(TextUtils.isEmpty(name) ? context.getString(R.string.overlay_add_incomplete) : null);
                    contentEdit.setError(type != 2 && TextUtils.isEmpty(content) ? context.getString(R.string.overlay_add_incomplete) : null);
                    fpsEdit.setError(fps <= 0 ? context.getString(R.string.overlay_add_incomplete) : null);
                    return;
                }
                OverlaySource saved = source != null ? source : new OverlaySource();
                saved.setName(name);
                saved.setType(type);
                saved.setContent(content);
                saved.setFps(fps);
                saved.setViewMode(liveCheck.isChecked() ? OverlayViewMode.VIEW_MODE_PREVIEW_AND_LIVE
                        : OverlayViewMode.VIEW_MODE_PREVIEW);
                saved.setEnableInteraction(interactionCheck.isChecked());
                saved.setEnableSpeed(speedCheck.isChecked());
                saved.setEnableAltitude(altitudeCheck.isChecked());
                saved.setEnableCoordinate(coordinateCheck.isChecked());
                if (listener != null) {
                    listener.onSourceSaved(saved);
                }
                dismiss();
            }
        });
    }

    private static int typeToId(int type) {
        if (type == 1) {
            return R.id.rb_overlay_html;
        } else if (type == 2) {
            return R.id.rb_overlay_gps;
        }
        return R.id.rb_overlay_web;
    }

    private static int idToType(int id) {
        if (id == R.id.rb_overlay_html) {
            return 1;
        } else if (id == R.id.rb_overlay_gps) {
            return 2;
        }
        return 0;
    }
}
