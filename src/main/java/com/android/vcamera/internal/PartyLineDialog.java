/*
 * Bottom dialog with create and join party line buttons and a cancel icon. BaseDialog takes its
 * layout and height from the overrides here. initView finds the three views and registers this
 * dialog as their click listener, and onClick forwards create and join to the callback. initView
 * must run before onStatusChanged, because the buttons are null until then.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.gardario.android.anywhere.R;

public class PartyLineDialog extends BaseDialog implements View.OnClickListener {
    private PartyLineCallback callback;
    private final Context context;
    private Button createButton;
    private Button joinButton;
    private ImageView cancelButton;

    public PartyLineDialog(@NonNull Context context) {
        super(context, R.style.party_line_bottom_dialog);
        this.context = context;
    }

    @Override
    public void onStatusChanged(int orientation) {
        super.onStatusChanged(orientation);
        ViewGroup.LayoutParams createParams = createButton.getLayoutParams();
        ViewGroup.LayoutParams joinParams = joinButton.getLayoutParams();
        // Adding 360 keeps negative angles in range: 0, 180 and -180 give 200dp buttons, while 90,
        // 270 and -90 give 100dp.
        if ((orientation + 360) % 180 == 0) {
            createParams.width = DensityUtils.dpToPx(context, 200.0f);
            joinParams.width = DensityUtils.dpToPx(context, 200.0f);
        } else {
            createParams.width = DensityUtils.dpToPx(context, 100.0f);
            joinParams.width = DensityUtils.dpToPx(context, 100.0f);
        }
        // The changed params are set back on each button so the new widths take effect in layout.
        joinButton.setLayoutParams(joinParams);
        createButton.setLayoutParams(createParams);
    }

    @Override
    protected int getContentHeight() {
        // getDimension returns pixels as a float, which is truncated to int here.
        return (int) getContext().getResources().getDimension(R.dimen.party_line_bottom_dialog_height);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.party_line_bottom_dialog_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        createButton = rootView.findViewById(R.id.btn_create_party_line);
        joinButton = rootView.findViewById(R.id.btn_join_party_line);
        cancelButton = rootView.findViewById(R.id.iv_cancel_partyline_dialog);
        createButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Must be set before a create or join click, since onClick calls it without a null check.
     */
    public void setCallback(PartyLineCallback callback) {
        this.callback = callback;
    }

    public interface PartyLineCallback {
        void onJoinPartyLine();

        void onCreatePartyLine();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_create_party_line) {
            // Create leaves the dialog open, unlike join, which dismisses after notifying the
            // callback.
            callback.onCreatePartyLine();
        } else if (id == R.id.btn_join_party_line) {
            callback.onJoinPartyLine();
            dismiss();
        } else if (id == R.id.iv_cancel_partyline_dialog) {
            dismiss();
        }
    }
}
