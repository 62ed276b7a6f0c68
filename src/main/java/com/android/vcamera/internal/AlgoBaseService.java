/*
 * Declares an empty abstract class extending BaseComponent that adds no members.
 */
package com.android.vcamera.internal;

public abstract class AlgoBaseService extends BaseComponent {

}
