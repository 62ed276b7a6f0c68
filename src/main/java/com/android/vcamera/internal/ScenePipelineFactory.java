/*
 * Injection factory for ScenePipeline. It keeps providers for a location mode checker, a
 * permission checker, an integer and a boolean. Each get builds a new pipeline from the providers'
 * current values.
 */
package com.android.vcamera.internal;

public final class ScenePipelineFactory implements Factory<ScenePipeline> {
   private final Provider3<LocationModeChecker> locationModeCheckerProvider;
   private final Provider3<PermissionChecker> permissionCheckerProvider;
   private final Provider3<Integer> intProvider;
   private final Provider3<Boolean> boolProvider;

   public ScenePipelineFactory(Provider3<LocationModeChecker> loc, Provider3<PermissionChecker> perm, Provider3<Integer> mode, Provider3<Boolean> check) {
      this.locationModeCheckerProvider = loc;
      this.permissionCheckerProvider = perm;
      this.intProvider = mode;
      this.boolProvider = check;
   }

   /**
    * Static helper that does the same as calling the constructor.
    */
   public static ScenePipelineFactory create(Provider3<LocationModeChecker> locationModeChecker, Provider3<PermissionChecker> permissionChecker, Provider3<Integer> intProvider, Provider3<Boolean> boolProvider) {
      return new ScenePipelineFactory(locationModeChecker, permissionChecker, intProvider, boolProvider);
   }

   /**
    * Builds a pipeline straight from plain values, with no providers involved.
    */
   public static ScenePipeline newInstance(LocationModeChecker locationModeChecker, PermissionChecker permissionChecker, int mode, boolean check) {
      return new ScenePipeline(locationModeChecker, permissionChecker, mode, check);
   }

   @Override
   public ScenePipeline get() {
      // The providers are queried on every call, and a null Integer or Boolean from them fails on
      // unboxing.
      return new ScenePipeline(this.locationModeCheckerProvider.get(), this.permissionCheckerProvider.get(), this.intProvider.get().intValue(), this.boolProvider.get().booleanValue());
   }
}
