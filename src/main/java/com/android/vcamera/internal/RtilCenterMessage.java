/*
 * Immutable pairing of a TVURtilCenterMsgType with an untyped payload, both fixed at construction,
 * where the payload may be any object, including null.
 */
package com.android.vcamera.internal;

import com.gardario.android.anywhere.rtilCenter.models.TVURtilCenterMsgType;

public class RtilCenterMessage {

    private final TVURtilCenterMsgType type;
    private final Object payload;

    public RtilCenterMessage(TVURtilCenterMsgType type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }

    public TVURtilCenterMsgType getType() {
        return type;
    }
}
