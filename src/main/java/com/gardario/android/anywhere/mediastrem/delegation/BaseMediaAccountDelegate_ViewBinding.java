/*
 * Binds the views of BaseMediaAccountDelegate and its authenticate-button click, on top of the
 * base delegate's binding; the constructor fills the fields from the source view, and unbind
 * clears them again.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.view.View;
import android.widget.Spinner;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.gardario.android.anywhere.R;

public class BaseMediaAccountDelegate_ViewBinding extends BaseAccountDelegate_ViewBinding {
    private BaseMediaAccountDelegate delegate;

    private View authenticateView;

    @UiThread
    public BaseMediaAccountDelegate_ViewBinding(final BaseMediaAccountDelegate target, View source) {
        super(target, source);

        this.delegate = target;

        View view;
        // The button is looked up without a required check, so a click listener is attached only
        // when the layout contains it.
        view = source.findViewById(R.id.btn_authenticate);
        target.mAuthenticateBtn = Utils.castView(view, R.id.btn_authenticate, "field 'mAuthenticateBtn'", AppCompatButton.class);
        if (view != null) {
            authenticateView = view;
            // Debouncing drops rapid repeated clicks before they reach target.onClick.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }
        target.mTvUserName = Utils.findOptionalViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", AppCompatTextView.class);
        // The prompt and the spinner use required lookups, so a layout missing either of them
        // fails at bind time; the two text views are optional and may stay null.
        target.mAspectPrompt = Utils.findRequiredViewAsType(source, R.id.tv_aspect_prompt, "field 'mAspectPrompt'", AppCompatTextView.class);
        target.mAspectRatioList = Utils.findRequiredViewAsType(source, R.id.list_aspect_ratio, "field 'mAspectRatioList'", Spinner.class);
        target.mTvAccountPrompt = Utils.findOptionalViewAsType(source, R.id.tv_account_prompt, "field 'mTvAccountPrompt'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        final BaseMediaAccountDelegate target = this.delegate;
        // Calling unbind a second time throws, because the first call clears the target reference.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.delegate = null;

        target.mAuthenticateBtn = null;
        target.mTvUserName = null;
        target.mAspectPrompt = null;
        target.mAspectRatioList = null;
        target.mTvAccountPrompt = null;

        // Detaching the listener stops the view from keeping the delegate reachable after
        // unbinding.
        if (authenticateView != null) {
            authenticateView.setOnClickListener(null);
            authenticateView = null;
        }

        super.unbind();
    }
}
