/*
 * Builds the ReprocessEntity subtype for a ReprocessConfig. Type 1 chooses among seven entities by
 * its mode value, type 2 always yields DualStreamReprocessEntity, and any other type throws
 * UnsupportedOperationException.
 */
package com.android.vcamera.internal;

public abstract class ReprocessEntityProvider {
    public static ReprocessEntity createEntity(ReprocessConfig reprocessConfig) {
        switch(reprocessConfig.type) {
            case 1:
                int scenario = reprocessConfig.mode;
                // The scenario name is logged before the selection, so unsupported scenarios are
                // logged too.
                VCameraLog.logCaptureMessage("getEntity reprocessScenario=".concat(CaptureScenarioNames.getScenarioName(scenario)));
                // The switch runs on IntUtils.decrementChecked(scenario), not on mode itself; any
                // result outside 0 to 6 throws ProcessingException.
                switch(IntUtils.decrementChecked(scenario)) {
                    case 0:
                        return new BasicReprocessEntity(reprocessConfig);
                    case 1:
                        return new ThumbnailReprocessEntity(reprocessConfig);
                    case 2:
                        return new LessStrictThumbnailReprocessEntity(reprocessConfig);
                    case 3:
                        return new FinalResultOfPhotoReprocessEntity(reprocessConfig);
                    case 4:
                        return new ReprocessEntity(reprocessConfig);
                    case 5:
                        return new DummyStreamConfigProvider(reprocessConfig);
                    case 6:
                        return new StarOneReprocessEntity(reprocessConfig);
                    default:
                        throw new ProcessingException("reprocessScenario not support!(ReprocessEntityProvider#getEntity)");
                }
            // Every path in case 1 returns or throws, so control never falls through into this
            // case.
            case 2:

                return new DualStreamReprocessEntity(reprocessConfig);
            default:
                throw new UnsupportedOperationException("unsupport other reprocess " + reprocessConfig.type + " type!!!");
        }
    }
}
