// Stand-in for dji.v5.ux.core.base.widget.BaseTelemetryWidget (DJI UX SDK v5), whose widgets read
// the aircraft through the DJI SDK, which needs a connected DJI device.
// Shows a label, a value and a unit in one line; with no aircraft the value reads "N/A".
package dji.v5.ux.core.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BaseTelemetryWidget extends LinearLayout {
    private final TextView labelView;
    private final TextView valueView;
    private final TextView unitView;

    protected BaseTelemetryWidget(Context context, AttributeSet attrs, String label, String unit) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        labelView = new TextView(context);
        valueView = new TextView(context);
        unitView = new TextView(context);
        labelView.setText(label);
        valueView.setText("N/A");
        unitView.setText(unit);
        addView(labelView);
        addView(valueView);
        addView(unitView);
    }

    public void setLabelTextSize(float size) {
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setValueTextSize(float size) {
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setUnitTextSize(float size) {
        unitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
