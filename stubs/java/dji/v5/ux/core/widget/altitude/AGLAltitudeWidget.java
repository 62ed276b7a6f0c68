// Stand-in for dji.v5.ux.core.widget.altitude.AGLAltitudeWidget (DJI UX SDK v5); see BaseTelemetryWidget.
package dji.v5.ux.core.widget.altitude;

import android.content.Context;
import android.util.AttributeSet;

import dji.v5.ux.core.base.widget.BaseTelemetryWidget;

public class AGLAltitudeWidget extends BaseTelemetryWidget {
    public AGLAltitudeWidget(Context context) {
        this(context, null);
    }

    public AGLAltitudeWidget(Context context, AttributeSet attrs) {
        super(context, attrs, "H", "m");
    }
}
