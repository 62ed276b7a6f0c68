package com.gardario.android.anywhere.component;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.gardario.android.anywhere.R;

/**
 * Main menu view, shows a different layout depending on the device
 * orientation
 */
public class MenuView extends LinearLayout {

	private static final String LOG_TAG = "TVUMenuView";

	private final View landscapeView;
	private final View portraitView;
	private Animation enterAnimation = null;
	private Animation exitAnimation = null;
	private static int orientation;

	/**
	 * 
	 * @param context
	 *            android context to get system service
	 * @param attrs
	 *            view attributes
	 * @param orientation
	 *            current device orientation
	 */
	public MenuView(Context context, AttributeSet attrs, int orientation) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		MenuView.orientation = orientation;

		landscapeView = inflater.inflate(R.layout.menu_l, this, false);
		portraitView = inflater.inflate(R.layout.menu_p, this, false);
		addView(landscapeView);
		addView(portraitView);

		enterAnimation = AnimationUtils.loadAnimation(context,
				R.anim.dock_bottom_enter);
		exitAnimation = AnimationUtils.loadAnimation(context,
				R.anim.dock_bottom_exit);
		showForOrientation(orientation);
	}

	/**
	 * show the different layout according to current device orientation
	 * 
	 * @param orientation
	 *            current device orientation
	 */
	public void showForOrientation(int orientation) {

		final boolean landscape = orientation != Configuration.ORIENTATION_PORTRAIT;

		if (landscape) {
			Log.d(LOG_TAG,
					"=============================================> ORIENTATION_LANDSCAPE---3 ");
			portraitView.setVisibility(View.GONE);
			landscapeView.setVisibility(View.VISIBLE);
		} else {
			Log.d(LOG_TAG,
					"=============================================> ORIENTATION_PORTRAIT---3 ");
			landscapeView.setVisibility(View.GONE);
			portraitView.setVisibility(View.VISIBLE);
		}
	}

}
