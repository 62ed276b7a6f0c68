/*
 * Shows a one-line banner message under an anchor view and hides it again once a per-second count
 * runs out. Each show call sets the text, colour and left icon, makes the view visible and starts
 * a one-second Timer. The Timer's AutoHideTask posts hide back to the UI thread through whichever
 * activity the view was built with. Position and width follow the anchor: inset changes, anchor
 * layout changes and anchor swaps all go through scheduleResize, which collapses them into one
 * posted resizeToAnchor. Only views built in an Activity that is not a RecorderActivity animate in
 * and out; in a RecorderActivity the text spans the full width instead.
 */
package com.gardario.android.anywhere.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.android.vcamera.internal.DensityUtils;
import com.android.vcamera.internal.Logger3;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;

import java.util.Timer;
import java.util.TimerTask;

public class PopMessageView extends LinearLayout {
    private static final String logTag = "PopMessageView";
    /**
     * Both the default message type, whose text is drawn in white, and its auto-hide tick count;
     * any other type is drawn in red.
     */
    private static final int NORMAL_TYPE = 5;
    private int tickCount;
    private TextView messageView;
    private Animation enterAnimation;
    private Animation exitAnimation;
    private boolean animated;
    /**
     * The constructor sets at most one of activity and recorderActivity; when it sets neither,
     * resource messages, showMessageOnUiThread and the timed hide do nothing.
     */
    private Activity activity;
    private RecorderActivity recorderActivity;
    private Timer popViewTimer;
    private int heightOffset;
    private View anchor;
    /**
     * Left inset, in pixels, of the system bars and display cutout, added to the x position so the
     * banner is not drawn under them.
     */
    private int insetLeft;
    /**
     * Kept in a field so that removeCallbacks in scheduleResize matches the same instance that was
     * posted.
     */
    private final Runnable resizeRunnable;
    private final View.OnLayoutChangeListener layoutChangeListener;

    public static class MessageBean2 {
        String message;

        public void setMessage(String message) {
            this.message = message;
        }

        public String getMessage() {
            return this.message;
        }

        public MessageBean2() {
        }

        public MessageBean2(String message) {
            this.message = message;
        }
    }

    public PopMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.tickCount = 0;
        this.animated = false;
        this.insetLeft = 0;
        this.resizeRunnable = new Runnable() {
            @Override
            public void run() {
                PopMessageView.this. resizeToAnchor();
            }
        };
        this.layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Moves or size changes of the anchor trigger a resize; a layout pass that leaves
                // its bounds unchanged is ignored.
                if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
                    return;
                }
                PopMessageView.this. scheduleResize();
            }
        };
        this.heightOffset = 0;
        // The inflated layout is attached to this view, and the TextView with the platform message
        // id inside it receives the text and icon.
        this.messageView = (TextView)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_toast_layout, this, true).findViewById(android.R.id.message);
        if (context instanceof RecorderActivity) {
            this.recorderActivity = (RecorderActivity)context;
            ViewGroup.LayoutParams layoutParams = this.messageView.getLayoutParams();
            // -1 is MATCH_PARENT, so the text fills the banner's width.
            layoutParams.width = -1;
            this.messageView.setLayoutParams(layoutParams);
        } else if (context instanceof Activity) {
            this.activity = (Activity)context;
            this.animated = true;
        }
        if (this.animated) {
            this.enterAnimation = AnimationUtils.loadAnimation(context, R.anim.dock_top_enter);
            this.exitAnimation = AnimationUtils.loadAnimation(context, R.anim.dock_top_exit);
        }
        // The banner stays hidden until a message is shown.
        this.setVisibility(View.GONE);
        ViewCompat.setOnApplyWindowInsetsListener(this, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            @NonNull
            public WindowInsetsCompat onApplyWindowInsets(@NonNull final View view, @NonNull final WindowInsetsCompat windowInsetsCompat) {
                // Only the left inset is kept, and the insets are returned unconsumed so children
                // and siblings still receive them.
                final Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                insetLeft = insets.left;
                Logger3.debug(logTag, "onApplyWindowInsets insets = " + insets);
                scheduleResize();
                return windowInsetsCompat;
            }
        });
    }

    private void cancelPopTimer() {
        if (this.popViewTimer != null) {
            this.popViewTimer.cancel();
            this.popViewTimer = null;
            Logger3.debug(logTag, "wait popViewTimer done!");
        }
    }

    /**
     * Places the banner one dp below the anchor's height, plus heightOffset, and gives it the
     * anchor's width. For example, an anchor 120 px tall with heightOffset 10 gives y = 130 px
     * plus one dp. Y uses the anchor's height rather than its y position, while x uses the
     * anchor's x plus insetLeft. It returns early when no anchor is set or when the view has no
     * layout params yet.
     */
    private void resizeToAnchor() {
        if (this.anchor == null) {
            return;
        }
        final ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        this.setY(this.anchor.getHeight() + DensityUtils.dp2px(this.getContext(), 1.0f) + this.heightOffset);
        this.setX(this.anchor.getX() + this.insetLeft);
        // The width is written only when it differs, which avoids requesting a new layout on every
        // call.
        if (layoutParams.width != this.anchor.getWidth()) {
            layoutParams.width = this.anchor.getWidth();
            this.setLayoutParams(layoutParams);
        }
        Logger3.debug(logTag, "resizeDueToAnchor : width = " + this.getWidth() + ", " + this.anchor.getWidth());
    }

    /**
     * Removing before posting means several requests in one pass run resizeToAnchor once, on a
     * later turn of the UI thread after the current layout work.
     */
    private void scheduleResize() {
        this.removeCallbacks(this.resizeRunnable);
        this.post(this.resizeRunnable);
    }

    public void hide() {
        if (this.isShowing()) {
            this.tickCount = 0;
            if (this.animated) {
                this.startAnimation(this.exitAnimation);
            }
            this.setVisibility(View.GONE);
        }
        // The timer is cancelled even when the banner is already gone, so a hide call always stops
        // any pending auto-hide.
        this.cancelPopTimer();
    }

    public boolean isShowing() {
        return this.getVisibility() == View.VISIBLE;
    }

    /**
     * Keeps the message shown until the next one replaces it or hide is called.
     */
    public void persist() {
        this.cancelPopTimer();
    }

    public void refreshAnchorPosition() {
        if (this.anchor != null) {
            this.scheduleResize();
        }
    }

    public void showResMessage(int resId) {
        if (this.recorderActivity != null) {
            this.showMessage(this.recorderActivity.getResources().getString(resId));
        } else if (this.activity != null) {
            this.showMessage(this.activity.getResources().getString(resId));
        }
    }

    public void showResMessageWithIcon(int resId, int iconRes) {
        if (this.recorderActivity != null) {
            this.showMessageFull(this.recorderActivity.getResources().getString(resId), NORMAL_TYPE, iconRes);
        } else if (this.activity != null) {
            this.showMessageFull(this.activity.getResources().getString(resId), NORMAL_TYPE, iconRes);
        }
    }

    public void showMessage(final String message) {
        this.showMessageWithType(message, NORMAL_TYPE);
    }

    public void showMessageWithType(final String message, final int type) {
        this.showMessageFull(message, type, 0);
    }

    /**
     * The icon goes on the left of the text; an iconRes of 0 clears any icon from a previous
     * message. The resize runs before the view becomes visible, so the banner appears already
     * placed at the anchor.
     */
    public void showMessageFull(final String text, final int type, final int iconRes) {
        this.tickCount = 0;
        if (this.animated) {
            this.startAnimation(this.enterAnimation);
        }
        if (this.anchor != null) {
            this.resizeToAnchor();
        }
        if (type == NORMAL_TYPE) {
            this.messageView.setTextColor(this.getResources().getColor(R.color.white));
        } else {
            this.messageView.setTextColor(this.getResources().getColor(R.color.red));
        }
        this.messageView.setText(text);
        this.messageView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        this.setVisibility(View.VISIBLE);
        // The old timer is cancelled first, so a new message restarts the count instead of
        // inheriting the previous one's remaining time.
        this.cancelPopTimer();
        if (this.popViewTimer == null) {
            // the type value also serves as the number of seconds before auto-hide
            (this.popViewTimer = new Timer("checkPopView-Timer")).schedule(new AutoHideTask(type), 0L, 1000L);
        }
    }

    public void setAnchor(final View anchor) {
        // Setting the same anchor again does nothing; a new anchor moves the layout listener from
        // the old one and schedules a resize, and null simply detaches.
        if (this.anchor == anchor) {
            return;
        }
        if (this.anchor != null) {
            this.anchor.removeOnLayoutChangeListener(this.layoutChangeListener);
        }
        this.anchor = anchor;
        if (this.anchor != null) {
            this.anchor.addOnLayoutChangeListener(this.layoutChangeListener);
            this.scheduleResize();
        }
    }

    public void setHeightOffset(int heightOffset) {
        this.heightOffset = heightOffset;
        // Without an anchor this stores the offset and returns; the stored offset is used by the
        // next resize.
        this.resizeToAnchor();
    }

    /**
     * For callers off the UI thread; the show call is queued on the owning activity's UI thread.
     */
    public void showMessageOnUiThread(final String message) {
        if (this.recorderActivity != null) {
            this.recorderActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PopMessageView.this.showMessage(message);
                }
            });
        } else if (this.activity != null) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PopMessageView.this.showMessage(message);
                }
            });
        }
    }

    /**
     * Counts one tick per Timer run and, on the tick equal to duration, asks the UI thread to
     * hide. The Timer keeps running after that until hide cancels it, and the count never matches
     * again.
     */
    private class AutoHideTask extends TimerTask {
        private int duration;
        private int ticks;
        // The timer is assigned before this task is built, so this is the timer that runs it.
        private final Timer owner = PopMessageView.this.popViewTimer;

        AutoHideTask(final int duration) {
            super();
            this.duration = duration;
        }

        @Override
        public void run() {
            ++this.ticks;
            if (this.ticks == this.duration) {
                if (PopMessageView.this. recorderActivity != null) {
                    PopMessageView.this. recorderActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Hides only if this task's timer is still the current one, so a hide
                            // queued by a replaced message cannot close a newer message early.
                            if (PopMessageView.this.popViewTimer == owner) {
                                hide();
                            }
                        }
                    });
                } else if (PopMessageView.this. activity != null) {
                    PopMessageView.this. activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (PopMessageView.this.popViewTimer == owner) {
                                hide();
                            }
                        }
                    });
                }
            }
        }
    }
}
