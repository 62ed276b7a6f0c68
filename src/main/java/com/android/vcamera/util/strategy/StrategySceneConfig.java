/*
 * Root of the strategy config JSON; strategylist holds the strategy entries.
 */
package com.android.vcamera.util.strategy;

import java.util.List;

public class StrategySceneConfig {
    public String pd;
    public int temperature_type;
    public List<StrategyInfo> strategylist;

}
