/*
 * Binds the warning-message layout: a ConstraintLayout root holding a frame card, two
 * StrokeTextView counters, two MarqueeTextViews and a LinearLayout wrapping the counters. inflate
 * produces the root and hands it to bind. bind resolves the six children by ID in a fixed order
 * and throws if any is absent. The root is exposed twice, once through getRoot and once as
 * warningMessageRootView.
 */
package dji.v5.ux.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dji.v5.ux.R;
import dji.v5.ux.core.ui.component.MarqueeTextView;
import dji.v5.ux.core.ui.component.StrokeTextView;

public final class UxsdkFpvTopBarWidgetWarningMessageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout cardviewWarningMessage;

    @NonNull
    public final StrokeTextView tvLevel2Count;

    @NonNull
    public final StrokeTextView tvLevel3Count;

    @NonNull
    public final MarqueeTextView tvWarningMessage;

    @NonNull
    public final MarqueeTextView tvWarningNoMessage;

    @NonNull
    public final LinearLayout warningMessageCountWrapper;

    /**
     * Same object as rootView; bind passes the root in for both fields.
     */
    @NonNull
    public final ConstraintLayout warningMessageRootView;

    /**
     * Private, so instances come only from bind, which has already checked that all six looked-up
     * children are non-null.
     */
    private UxsdkFpvTopBarWidgetWarningMessageBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout cardviewWarningMessage, @NonNull StrokeTextView tvLevel2Count,
            @NonNull StrokeTextView tvLevel3Count, @NonNull MarqueeTextView tvWarningMessage,
            @NonNull MarqueeTextView tvWarningNoMessage,
            @NonNull LinearLayout warningMessageCountWrapper,
            @NonNull ConstraintLayout warningMessageRootView) {
        this.rootView = rootView;
        this.cardviewWarningMessage = cardviewWarningMessage;
        this.tvLevel2Count = tvLevel2Count;
        this.tvLevel3Count = tvLevel3Count;
        this.tvWarningMessage = tvWarningMessage;
        this.tvWarningNoMessage = tvWarningNoMessage;
        this.warningMessageCountWrapper = warningMessageCountWrapper;
        this.warningMessageRootView = warningMessageRootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UxsdkFpvTopBarWidgetWarningMessageBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent; the returned root is not attached to anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UxsdkFpvTopBarWidgetWarningMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater's attach flag is always false, so it returns the layout root and not
        // parent. When attachment is wanted, the root is added to parent afterwards, so bind sees
        // the same view in both cases.
        View root = inflater.inflate(R.layout.uxsdk_fpv_top_bar_widget_warning_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UxsdkFpvTopBarWidgetWarningMessageBinding bind(@NonNull View rootView) {
        // Each lookup overwrites id before searching, so a failed search leaves id pointing at the
        // missing child. For example, if only the counter wrapper is absent, id equals
        // warning_message_count_wrapper when the chain falls through.
        int id = R.id.cardview_warning_message;
        FrameLayout cardviewWarningMessage = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (cardviewWarningMessage != null) {
            id = R.id.tv_level2_count;
            StrokeTextView tvLevel2Count = (StrokeTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvLevel2Count != null) {
                id = R.id.tv_level3_count;
                StrokeTextView tvLevel3Count = (StrokeTextView) ViewBindings.findChildViewById(rootView, id);
                if (tvLevel3Count != null) {
                    id = R.id.tv_warning_message;
                    MarqueeTextView tvWarningMessage = (MarqueeTextView) ViewBindings.findChildViewById(rootView, id);
                    if (tvWarningMessage != null) {
                        id = R.id.tv_warning_no_message;
                        MarqueeTextView tvWarningNoMessage = (MarqueeTextView) ViewBindings.findChildViewById(rootView, id);
                        if (tvWarningNoMessage != null) {
                            id = R.id.warning_message_count_wrapper;
                            LinearLayout warningMessageCountWrapper = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                            if (warningMessageCountWrapper != null) {
                                // The root must be a ConstraintLayout, or this cast throws
                                // ClassCastException.
                                ConstraintLayout warningMessageRootView = (ConstraintLayout) rootView;
                                return new UxsdkFpvTopBarWidgetWarningMessageBinding(
                                        (ConstraintLayout) rootView,
                                        cardviewWarningMessage,
                                        tvLevel2Count,
                                        tvLevel3Count,
                                        tvWarningMessage,
                                        tvWarningNoMessage,
                                        warningMessageCountWrapper,
                                        warningMessageRootView);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the numeric ID into
        // its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
