/*
 * Final class declaring no fields or methods beyond its implicit constructor.
 */
package com.android.vcamera.internal;

public final class EmptyPlaceholder3 {
    
    
}
