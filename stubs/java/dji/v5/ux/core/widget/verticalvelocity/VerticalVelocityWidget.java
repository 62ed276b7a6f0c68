// Stand-in for dji.v5.ux.core.widget.verticalvelocity.VerticalVelocityWidget (DJI UX SDK v5); see BaseTelemetryWidget.
package dji.v5.ux.core.widget.verticalvelocity;

import android.content.Context;
import android.util.AttributeSet;

import dji.v5.ux.core.base.widget.BaseTelemetryWidget;

public class VerticalVelocityWidget extends BaseTelemetryWidget {
    public VerticalVelocityWidget(Context context) {
        this(context, null);
    }

    public VerticalVelocityWidget(Context context, AttributeSet attrs) {
        super(context, attrs, "V.S", "m/s");
    }
}
