/*
 * Groups private string constants for media kinds (gif, image, video) and payload keys such as
 * data, media, text, cta and localizations; each constant's value is its own name in lower case.
 */
package com.android.vcamera.internal;

import org.jetbrains.annotations.NotNull;

public final class MediaTypeKeys {
   @NotNull
   private static final String URL = "url";
   @NotNull
   private static final String DEFAULT = "default";
   @NotNull
   private static final String GIF = "gif";
   @NotNull
   private static final String IMAGE = "image";
   @NotNull
   private static final String VIDEO = "video";
   @NotNull
   private static final String CONTEXT_TOKEN_ID = "context_token_id";
   @NotNull
   private static final String DATA = "data";
   @NotNull
   private static final String LOCALIZATIONS = "localizations";
   @NotNull
   private static final String MEDIA = "media";
   @NotNull
   private static final String TEXT = "text";
   @NotNull
   private static final String CTA = "cta";
}
