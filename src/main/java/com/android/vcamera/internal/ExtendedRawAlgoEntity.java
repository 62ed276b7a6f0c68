package com.android.vcamera.internal;

/**
 * The raw algo entity of algo type 5: runs its batch like AlgoContext2 and logs under its own tag.
 */
public final class ExtendedRawAlgoEntity extends AlgoContext2 {

    public ExtendedRawAlgoEntity(int totalCount) {
        super(totalCount);
    }

    @Override
    public final String getLogTag() {
        return "ExtendedRawAlgoEntity";
    }
}
