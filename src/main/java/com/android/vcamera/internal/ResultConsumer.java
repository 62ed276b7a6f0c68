/*
 * Declares a callback that receives one untyped result object.
 */
package com.android.vcamera.internal;

public interface ResultConsumer {
   void accept(Object result);
}
