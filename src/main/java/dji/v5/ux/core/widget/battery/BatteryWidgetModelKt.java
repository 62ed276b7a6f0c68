/*
 * Holds private constants: a zero default percentage, a one-element array holding it, and a
 * battery count of two.
 */
package dji.v5.ux.core.widget.battery;

import org.jetbrains.annotations.NotNull;

public final class BatteryWidgetModelKt {
    private static final int DEFAULT_PERCENTAGE = 0;
    @NotNull
    private static final Integer[] DEFAULT_ARRAY = {Integer.valueOf(DEFAULT_PERCENTAGE)};
    private static final int DUAL_BATTERY = 2;
}
