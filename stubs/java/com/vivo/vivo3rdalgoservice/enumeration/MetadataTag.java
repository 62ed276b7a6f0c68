package com.vivo.vivo3rdalgoservice.enumeration;

/**
 * Stand-in for the vivo algorithm-service SDK's metadata tag names, the keys of a
 * CaptureResultComposition that the client and the service share.
 */
public final class MetadataTag {
    private MetadataTag() {
    }

    public static final class CommonTag {
        private CommonTag() {
        }

        /**
         * The String[] of algorithm stages a request asks for.
         */
        public static final String ALGORITHM_TYPE = "algo.param.algorithm_type";
    }
}
