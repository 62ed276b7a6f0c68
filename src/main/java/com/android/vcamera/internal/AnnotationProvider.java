/*
 * Nodes that expose a single annotation of type M through getAnnotation.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Annotation;

@CacheMarker
public interface AnnotationProvider<M extends Annotation> extends AnnotatedNode {
	M getAnnotation();
}
