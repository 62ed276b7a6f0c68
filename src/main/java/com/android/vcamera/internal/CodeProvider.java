/*
 * Declares one method that yields an int value from its implementer.
 */
package com.android.vcamera.internal;

interface CodeProvider {
    int getValue();
}
