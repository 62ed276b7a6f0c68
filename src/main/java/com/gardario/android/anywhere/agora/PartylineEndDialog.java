/*
 * Shows a bottom dialog with an end text, a cancel text and a close icon, and reports the user's
 * choice through OnEndListener. Lifting a finger inside the end text reports true and tapping the
 * cancel text reports false. Both of those dismiss the dialog only when a listener is set, while
 * the close icon dismisses without reporting anything. Style, layout and width come from
 * resources, and initView wires the handlers and then applies the current rotation.
 */
package com.gardario.android.anywhere.agora;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.vcamera.internal.BaseDialog;
import com.android.vcamera.internal.DisplayConfig;
import com.gardario.android.anywhere.R;

public class PartylineEndDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Set by setOnEndListener; while it is null, neither the end text nor the cancel text reports
     * or dismisses, so only the close icon closes the dialog.
     */
    private OnEndListener listener;

    public interface OnEndListener{
        void onResult(boolean result);//true yes, false no.
    }

    public PartylineEndDialog(@NonNull Context context) {
        super(context, R.style.party_line_bottom_dialog);
    }

    @Override
    protected int getContentWidth() {
        // getDimension returns pixels as a float; the cast drops the fraction, so 320.7 becomes
        // 320.
        return (int) getContext().getResources().getDimension(R.dimen.party_line_bottom_dialog_height);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.party_line_end_dialog_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        TextView cancelTextView = rootView.findViewById(R.id.tv_end_cancel);
        final TextView endTextView = rootView.findViewById(R.id.tv_end);
        // Read once before any press so ACTION_UP and ACTION_CANCEL can restore the layout's
        // colour after the pressed tint.
        final int normalColor = endTextView.getCurrentTextColor();
        ImageView cancelEnd = rootView.findViewById(R.id.iv_cancel_partyline_dialog);
        cancelEnd.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
        //Consume every touch; change color on down, confirm on up.
        endTextView.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action){
                case MotionEvent.ACTION_DOWN:
                    endTextView.setTextColor(Color.parseColor("#D7DAD9"));
                    break;
                case MotionEvent.ACTION_CANCEL:
                    endTextView.setTextColor(normalColor);
                    break;
                // ACTION_UP fires wherever the finger is lifted, so confirmation follows only when
                // the finger is lifted inside the view.
                case MotionEvent.ACTION_UP:
                    endTextView.setTextColor(normalColor);
                    // Coordinates are relative to the view: for a 200 px wide view, lifting at x =
                    // 210 gives false and nothing is reported.
                    boolean inside = event.getX() >= 0 && event.getX() < v.getWidth()
                            && event.getY() >= 0 && event.getY() < v.getHeight();
                    if(inside && listener != null){
                        listener.onResult(true);
                        dismiss();
                    }
                    break;
            }
            return true;
        });
        // Passes the rotation held in DisplayConfig at the time the view is built to
        // onStatusChanged.
        onStatusChanged(DisplayConfig.rotation);
    }

    public void setOnEndListener(OnEndListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_cancel_partyline_dialog) {
            dismiss();
        } else if (i == R.id.tv_end_cancel) {
            if (listener != null) {
                listener.onResult(false);
                dismiss();
            }
        }
    }
}
