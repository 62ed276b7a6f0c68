/*
 * Swaps the home-distance dashboard widget's own look for the shared title and value layout. On
 * each update it writes the widget's current value string into that layout.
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
import dji.ux.widget.dashboard.DistanceHomeWidget;

public class CustomDjiDistanceView extends DistanceHomeWidget {

    private TextView valueView;

    public CustomDjiDistanceView(@NonNull Context context, @NonNull AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomDjiDistanceView(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defaultStyle) {
        // Unlike the altitude view, this one leaves the title text from the layout unchanged.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_dji_custom_distance,this);
        valueView = rootView.findViewById(R.id.dji_param_value);

    }

    @Override
    public void updateWidget(DJIKey djiKey) {
        // valueView is null until initView has run, and updates are ignored until then.
        if (valueView != null) {
            // "NaN" is shown as "0.0", and every other value string is shown as it is.
            if (getValue().equals("NaN")){
                valueView.setText("0.0");
            } else {
                valueView.setText(getValue());
            }
        }
    }

}
