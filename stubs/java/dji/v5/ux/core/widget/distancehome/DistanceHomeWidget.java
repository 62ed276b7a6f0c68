// Stand-in for dji.v5.ux.core.widget.distancehome.DistanceHomeWidget (DJI UX SDK v5); see BaseTelemetryWidget.
package dji.v5.ux.core.widget.distancehome;

import android.content.Context;
import android.util.AttributeSet;

import dji.v5.ux.core.base.widget.BaseTelemetryWidget;

public class DistanceHomeWidget extends BaseTelemetryWidget {
    public DistanceHomeWidget(Context context) {
        this(context, null);
    }

    public DistanceHomeWidget(Context context, AttributeSet attrs) {
        super(context, attrs, "D", "m");
    }
}
