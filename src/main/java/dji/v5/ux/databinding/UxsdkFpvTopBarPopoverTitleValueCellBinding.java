/*
 * Wraps an inflated title-value cell, exposing its LinearLayout root and two TextViews for title
 * and value. Both inflate overloads funnel into bind, and callers may also pass an existing view
 * straight to bind. bind finds each required child by ID and builds the object only when both are
 * present.
 */
package dji.v5.ux.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dji.v5.ux.R;

public final class UxsdkFpvTopBarPopoverTitleValueCellBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvValue;

    private UxsdkFpvTopBarPopoverTitleValueCellBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvTitle, @NonNull TextView tvValue) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.tvValue = tvValue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UxsdkFpvTopBarPopoverTitleValueCellBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the returned root is detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UxsdkFpvTopBarPopoverTitleValueCellBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes the inflater return the cell's own root rather than the parent, so
        // bind always gets the layout root; attaching is done by hand below.
        View root = inflater.inflate(R.layout.uxsdk_fpv_top_bar_popover_title_value_cell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UxsdkFpvTopBarPopoverTitleValueCellBinding bind(@NonNull View rootView) {
        int id = R.id.tv_title;
        TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvTitle != null) {
            id = R.id.tv_value;
            TextView tvValue = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvValue != null) {
                // Casting rootView means the layout's root must be a LinearLayout, or this throws
                // ClassCastException.
                return new UxsdkFpvTopBarPopoverTitleValueCellBinding((LinearLayout) rootView, tvTitle, tvValue);
            }
        }
        // id still holds the last ID looked up, so the message names the first child that was
        // missing.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
