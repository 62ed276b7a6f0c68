/*
 * Empty interface with no methods; implementing it adds no obligations.
 */
package com.android.vcamera.internal;

public interface FeatureMarker {}
