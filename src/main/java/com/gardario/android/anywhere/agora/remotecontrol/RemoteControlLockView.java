/*
 * An overlay with a lock icon and a back icon that passes clicks to a RemoteControlLockListener.
 * The listener is set with setOnClickRemoteControlLockListener, and clicks do nothing until one is
 * set. As a StatusListener it rotates both icons to the reported angle.
 */
package com.gardario.android.anywhere.agora.remotecontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.vcamera.internal.StatusListener;
import com.gardario.android.anywhere.R;

public class RemoteControlLockView extends ConstraintLayout implements StatusListener {

    private final ImageView lockImage;
    private final ImageView backImage;

    private RemoteControlLockListener listener;

    public RemoteControlLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.remote_control_lock_layout, this);
        lockImage = rootView.findViewById(R.id.iv_remote_control_lock);
        backImage = rootView.findViewById(R.id.iv_remote_control_back_partyline);

        lockImage.setOnClickListener(this::onLockClicked);
        backImage.setOnClickListener(this::onBackClicked);
    }

    private void onLockClicked(View view) {
        // The field is copied into a local so the null check and the call use the same reference.
        RemoteControlLockListener listener = this.listener;
        if (listener != null) {
            listener.onLockClicked();
        }
    }

    private void onBackClicked(View view) {
        RemoteControlLockListener listener = this.listener;
        if (listener != null) {
            listener.onBackClicked();
        }
    }

    @Override
    public void onStatusChanged(int degrees) {
        // Both icons animate to an absolute rotation over 300 ms, so reporting the same angle
        // again leaves them where they are.
        lockImage.animate().rotation(degrees).setDuration(300L);
        backImage.animate().rotation(degrees).setDuration(300L);
    }

    /**
     * Passing null detaches the listener, and later clicks are ignored.
     */
    public void setOnClickRemoteControlLockListener(RemoteControlLockListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the two icon clicks from this view.
     */
    public interface RemoteControlLockListener {
        void onBackClicked();

        void onLockClicked();
    }
}
