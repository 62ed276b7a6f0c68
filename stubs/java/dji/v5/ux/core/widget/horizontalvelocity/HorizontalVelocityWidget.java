// Stand-in for dji.v5.ux.core.widget.horizontalvelocity.HorizontalVelocityWidget (DJI UX SDK v5); see BaseTelemetryWidget.
package dji.v5.ux.core.widget.horizontalvelocity;

import android.content.Context;
import android.util.AttributeSet;

import dji.v5.ux.core.base.widget.BaseTelemetryWidget;

public class HorizontalVelocityWidget extends BaseTelemetryWidget {
    public HorizontalVelocityWidget(Context context) {
        this(context, null);
    }

    public HorizontalVelocityWidget(Context context, AttributeSet attrs) {
        super(context, attrs, "H.S", "m/s");
    }
}
