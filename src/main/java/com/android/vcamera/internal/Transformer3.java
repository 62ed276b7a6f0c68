/*
 * Single-method interface mapping one untyped object to another object.
 */
package com.android.vcamera.internal;

public interface Transformer3 {
    Object apply(Object obj);
}
