/*
 * Binds a list-row layout with an ImageView, a plain divider View and an AppCompatTextView under a
 * ConstraintLayout root. inflate builds the row and passes its root to bind. bind finds the three
 * children in order and returns a binding only if all of them exist.
 */
package dji.v5.ux.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dji.v5.ux.R;

public final class UxsdkFpvTopBarWidgetWarningMessageListItemNoWarningBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivNoMessage;

    /**
     * Kept as a plain View, so its lookup needs no cast.
     */
    @NonNull
    public final View splitLine;

    @NonNull
    public final AppCompatTextView tvNoMessage;

    private UxsdkFpvTopBarWidgetWarningMessageListItemNoWarningBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView ivNoMessage,
            @NonNull View splitLine,
            @NonNull AppCompatTextView tvNoMessage) {
        this.rootView = rootView;
        this.ivNoMessage = ivNoMessage;
        this.splitLine = splitLine;
        this.tvNoMessage = tvNoMessage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UxsdkFpvTopBarWidgetWarningMessageListItemNoWarningBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Inflates with no parent and attaches nothing.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UxsdkFpvTopBarWidgetWarningMessageListItemNoWarningBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attach set to false so the row's own root is returned and passed to bind.
        // The manual addView keeps the attached and detached paths identical apart from that step.
        View root = inflater.inflate(R.layout.uxsdk_fpv_top_bar_widget_warning_message_list_item_no_warning, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UxsdkFpvTopBarWidgetWarningMessageListItemNoWarningBinding bind(
            @NonNull View rootView) {
        // Lookups run icon, divider, then text. id is reassigned before each one, so a failure
        // names the first missing view.
        int id = R.id.iv_no_message;
        ImageView ivNoMessage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (ivNoMessage != null) {
            id = R.id.split_line;
            View splitLine = ViewBindings.findChildViewById(rootView, id);
            if (splitLine != null) {
                id = R.id.tv_no_message;
                AppCompatTextView tvNoMessage = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                if (tvNoMessage != null) {
                    // Casting rootView requires the row's root to be a ConstraintLayout.
                    return new UxsdkFpvTopBarWidgetWarningMessageListItemNoWarningBinding(
                            (ConstraintLayout) rootView,
                            ivNoMessage,
                            splitLine,
                            tvNoMessage);
                }
            }
        }
        // The message carries the missing child's resource name; for example, split_line when the
        // icon was found but the divider was not.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
