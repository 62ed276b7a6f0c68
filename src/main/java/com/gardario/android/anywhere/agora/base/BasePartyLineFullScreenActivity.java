package com.gardario.android.anywhere.agora.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A full-screen party-line entry page (join link, pass code). Subclasses give the layout, read
 * their extras in onPreCreate, bind their views in initViews, and finish with a result; leaving
 * by the back key counts as a dismissal.
 */
public abstract class BasePartyLineFullScreenActivity extends AppCompatActivity {
    protected View rootView;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPreCreate();
        rootView = LayoutInflater.from(this).inflate(getLayoutId(), null);
        setContentView(rootView);
        initViews();
    }

    protected void onPreCreate() {
    }

    protected void initViews() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    protected void onOrientationChanged(boolean isLandscape) {
    }

    @Override
    public void onBackPressed() {
        onDismissed();
    }

    /**
     * The page was left without one of its buttons.
     */
    protected void onDismissed() {
    }

    protected void hideKeyboardAndFinish() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && rootView != null) {
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
        finish();
    }
}
