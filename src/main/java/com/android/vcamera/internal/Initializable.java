/*
 * Declares one no-argument initialize callback for implementers.
 */
package com.android.vcamera.internal;

public interface Initializable {
    void initialize();
}
