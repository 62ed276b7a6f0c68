/*
 * Binds a popover layout made of a ConstraintLayout root and one UXRecyclerView for the message
 * list. inflate produces the root and delegates to bind, which needs only that single child.
 */
package dji.v5.ux.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dji.v5.ux.R;
import dji.v5.ux.core.ui.component.UXRecyclerView;

public final class UxsdkFpvTopBarWidgetWarningMessagePopoverBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * This is the only required child; bind refuses to build the binding without it.
     */
    @NonNull
    public final UXRecyclerView rvWarningMessage;

    private UxsdkFpvTopBarWidgetWarningMessagePopoverBinding(@NonNull ConstraintLayout rootView,
            @NonNull UXRecyclerView rvWarningMessage) {
        this.rootView = rootView;
        this.rvWarningMessage = rvWarningMessage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UxsdkFpvTopBarWidgetWarningMessagePopoverBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UxsdkFpvTopBarWidgetWarningMessagePopoverBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater's attach flag stays false so bind gets the layout root; parent.addView
        // attaches it when requested.
        View root = inflater.inflate(R.layout.uxsdk_fpv_top_bar_widget_warning_message_popover, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UxsdkFpvTopBarWidgetWarningMessagePopoverBinding bind(@NonNull View rootView) {
        int id = R.id.rv_warning_message;
        UXRecyclerView rvWarningMessage = (UXRecyclerView) ViewBindings.findChildViewById(rootView, id);
        // With one child, the null check throws directly instead of falling through a chain, and
        // the message names rv_warning_message.
        if (rvWarningMessage == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        // rootView is cast, so a layout whose root is not a ConstraintLayout fails here.
        return new UxsdkFpvTopBarWidgetWarningMessagePopoverBinding((ConstraintLayout) rootView, rvWarningMessage);
    }
}
