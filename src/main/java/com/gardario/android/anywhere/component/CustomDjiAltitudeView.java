/*
 * Swaps the altitude dashboard widget's own look for a small title and value layout labelled "H:".
 * On each update it writes the widget's current value string into that layout.
 */
package com.gardario.android.anywhere.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gardario.android.anywhere.R;

import dji.keysdk.DJIKey;
import dji.ux.widget.dashboard.AltitudeWidget;

public class CustomDjiAltitudeView extends AltitudeWidget {

    private TextView valueView;

    public CustomDjiAltitudeView(@NonNull Context context, @NonNull AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomDjiAltitudeView(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defaultStyle) {
        // The layout is attached to this widget, so its views become the widget's children;
        // CustomDjiDistanceView uses the same layout.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_dji_custom_distance,this);

        ((TextView)rootView.findViewById(R.id.dji_param_title)).setText("H:");
        valueView = rootView.findViewById(R.id.dji_param_value);

    }

    @Override
    public void updateWidget(DJIKey djiKey) {
        // valueView is set only in initView, so an update that arrives while it is unset is
        // skipped.
        if (valueView != null) {
            // A value of "NaN" is shown as "0.0", and any other string, such as "12.5", is shown
            // unchanged.
            if (getValue().equals("NaN")){
                valueView.setText("0.0");
            } else {
                valueView.setText(getValue());
            }
        }
    }

}
