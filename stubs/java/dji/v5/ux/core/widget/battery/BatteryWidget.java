// Stand-in for dji.v5.ux.core.widget.battery.BatteryWidget (DJI UX SDK v5), which reads the
// aircraft battery through the DJI SDK. With no aircraft it shows "N/A".
package dji.v5.ux.core.widget.battery;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BatteryWidget extends FrameLayout {
    private final TextView percentageView;

    public BatteryWidget(Context context) {
        this(context, null);
    }

    public BatteryWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        percentageView = new TextView(context);
        percentageView.setText("N/A");
        addView(percentageView);
    }

    public void setSingleBatteryPercentageTextSize(float size) {
        percentageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
