/*
 * Compact menu with a live start/stop button and a press-and-hold record button, both forwarding
 * to the hosting RecorderActivity. The start button toggles live streaming according to
 * AppFlags.liveState. It then flags the click, publishes the state and marks a request as pending,
 * so further clicks are ignored while RecorderActivity.liveRequestPending is 1. The two setters
 * map numeric states to button backgrounds.
 */
package com.gardario.android.anywhere.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gardario.android.anywhere.AppFlags;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.engine.TVUEngine;

/**
 * simple menu view with the start and record buttons
 */
public class SimpleMenuView extends LinearLayout {
	private Button startButton, recordButton;
	private RecorderActivity activity;
	private final View menuView;

	private Animation slideInAnimation = null;
	private Animation slideOutAnimation = null;

	/**
	 * constructor
	 * 
	 * @param context
	 *            the recorder activity
	 * @param attrs
	 *            view attributes
	 */
	public SimpleMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (RecorderActivity) context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot set to true, inflate returns this view itself, so hiding menuView
		// hides the whole menu until something makes it visible.
		menuView = inflater.inflate(R.layout.simple_menu, this, true);
		menuView.setVisibility(View.INVISIBLE);

		slideInAnimation = AnimationUtils.loadAnimation(context,
				R.anim.dock_left_slide_in);
		slideOutAnimation = AnimationUtils.loadAnimation(context,
				R.anim.dock_left_slide_out);
		recordButton = (Button) this.findViewById(R.id.simple_buttonRecord);
		startButton = (Button) this.findViewById(R.id.simple_buttonStartR);
		startButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (RecorderActivity.liveRequestPending == 1) {
					return;
				}
				if (AppFlags.liveState == 0) {
					// Starting needs a non-empty receiver list from the engine; an empty string
					// ends the click without touching any flags.
					if (TVUEngine.getInstance().native_get_R_list().length() == 0)
						return;
					activity.startLive();
				} else {
					activity.stopLive();
				}
				RecorderActivity.liveButtonClicked = 1;
				// The notified state is the liveState value at this point, after startLive or
				// stopLive has returned.
				RecorderActivity.stateNotifier.notifyState(AppFlags.liveState);
				RecorderActivity.liveRequestPending = 1;
			}
		});

		recordButton.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionevent) {
				// When recording is disabled, the DOWN is consumed and onRecordPressed is skipped;
				// UP events still reach onRecordReleased without checking the flag.
				if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
					if (RecorderActivity.recordEnabled)
						activity.onRecordPressed();
					else
						return true;
				} else if (motionevent.getAction() == MotionEvent.ACTION_UP) {
					activity.onRecordReleased();
				}
				return false;
			}
		});
	}

	/**
	 * States 0 to 4 select the record, stop and full backgrounds, with grey variants for 0, 2 and
	 * 4; any other value leaves the background as it is.
	 */
	public void set_simple_menu_record_button(int state) {
		switch (state) {
		case 0:
			this.recordButton.setBackgroundResource(R.drawable.button_record_grey);
			return;
		case 1:
			this.recordButton.setBackgroundResource(R.drawable.button_record);
			return;
		case 2:
			this.recordButton.setBackgroundResource(R.drawable.button_stop_record_grey);
			return;
		case 3:
			this.recordButton.setBackgroundResource(R.drawable.button_stop_record);
			return;
		case 4:
			this.recordButton.setBackgroundResource(R.drawable.button_full_record_grey);
			return;
		}
	}

	/**
	 * States 0 to 3 select the start or stop backgrounds, grey for 0 and 2; other values change
	 * nothing.
	 */
	public void set_simple_menu_start_button(int state) {
		switch (state) {
		case 0:
			this.startButton.setBackgroundResource(R.drawable.button_start_r_grey);
			return;
		case 1:
			this.startButton.setBackgroundResource(R.drawable.button_start_r);
			return;
		case 2:
			this.startButton.setBackgroundResource(R.drawable.button_stop_r_grey);
			return;
		case 3:
			this.startButton.setBackgroundResource(R.drawable.button_stop_r);
			return;
		}
	}
}
