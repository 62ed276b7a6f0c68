/*
 * Square, immersive 300dp dialog showing the SCTE info layout with a countdown. Its two buttons
 * dismiss it, and a touch outside the content view cancels it. The constructor sets the content
 * view before binding views, because findViewById only finds views after that. As a countdown
 * listener, it writes each tick's seconds plus a localized suffix into the timer text. setRotation
 * turns the root view and stores the angle so hit testing can follow a rotated layout.
 */
package com.android.vcamera.internal;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.gardario.android.anywhere.R;

public class ScteInfoDialog extends Dialog implements ScteInsertionHelper.ScteCountdownListener {
    private static final String TAG = "ExampleSCTE";
    private Context context;
    private View rootView;
    private View contentView;
    private AppCompatTextView timerView;
    /**
     * "s" is shown only until bindViews replaces it with the string resource.
     */
    private String timerSuffix = "s";
    /**
     * Degrees last passed to setRotation, read by isOutOfBounds.
     */
    private int rotation = 0;

    public ScteInfoDialog(@NonNull Context context) {
        super(context, R.style.CustomAppCompatDialog);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.tvu_scte_info, null);
        this.rootView = view;

        setContentView(view);

        //1. Window style
        applyWindowStyle();

        //2. Bind views
        bindViews();
    }

    private void bindViews() {
        contentView = findViewById(R.id.contentView);
        //Button:ok,close
        findViewById(R.id.btn_got_it).setOnClickListener(this::onGotItClicked);
        findViewById(R.id.img_close).setOnClickListener(this::onCloseClicked);

        timerView = findViewById(R.id.tv_content_timer);
        timerSuffix = context.getString(R.string.str_scte_dialog_content_timer_suffix);
    }

    /**
     * is touch event out of content layout bounds
     * @param event event
     * @param contentView content view
     * @return true if out of bounds
     */
    private boolean isOutOfBounds(@NonNull MotionEvent event, @NonNull View contentView) {
        // Example: content at left 0, top 100, 600 wide, 300 high, at rotation 90. The box becomes
        // l = 0 + 300 - 150 = 150, t = 100 + 150 - 300 = -50, w = 300, h = 600. A touch counts as
        // inside only within x 150..450 and y -50..550.
        int x = (int) event.getX();
        int y = (int) event.getY();
        int l = contentView.getLeft();
        int t = contentView.getTop();
        int w = contentView.getWidth();
        int h = contentView.getHeight();

        // rotated by 90 or 270 degrees: swap the bounds around the view center
        if((rotation+360)%180 != 0){
            l = (int)(l + w/2.0f - h/2.0f);
            t = (int)(t + h/2.0f - w/2.0f);
            int temp = w;
            w=h;
            h=temp;
        }
        Logger3.debug(TAG, "isOutOfBounds: " + l + "," + t + " , " + w + ", " + h);
        return x < l || y < t || x > l+w || y > t+h;
    }

    //Button :"Got it"
    private void onGotItClicked(View v) {
        dismiss();
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    //Timer
    @Override
    public void onTick(int second) {

        if (timerView != null) {
            timerView.setText(second + timerSuffix);
        }
    }

    /**
     * Window width and height are both set to 300dp converted to pixels, centered. The flags hide
     * the status and navigation bars and lay the content out behind them.
     */
    protected void applyWindowStyle() {
        /**
         * Center Gravity & Width
         */
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        int dialogSize = DensityUtils.dpToPx(context, 300);
        params.width = dialogSize;
        params.height = dialogSize;
        window.setAttributes(params);

        //Full screen
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * The stored angle changes at once, so hit testing uses the target angle during the 300 ms
     * animation. A hidden dialog is rotated without animation.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
        if (isShowing()) {
            rootView.animate().rotation(rotation).setDuration(300);
        } else {
            rootView.setRotation(rotation);
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        boolean cancel = false;
        //when touch outside: cancel dialog
        if (event.getAction() == MotionEvent.ACTION_UP && isOutOfBounds(event, contentView)) {
            cancel = true;
        } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            cancel = true;
        }

        if (isShowing() && cancel){
            // cancel() rather than dismiss() is used, so any cancel listener runs before the
            // dialog closes. Touches inside the content go to the default handling.
            cancel();
            return true;
        }else{
            return super.onTouchEvent(event);
        }

    }

}
