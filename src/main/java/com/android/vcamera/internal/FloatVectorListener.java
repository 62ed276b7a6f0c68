/*
 * Callback contract taking two, three or four float values through separate methods.
 */
package com.android.vcamera.internal;

interface FloatVectorListener {
    void onPair(float v0, float v1);

    void onTriple(float v0, float v1, float v2);

    void onQuad(float v0, float v1, float v2, float v3);
}
