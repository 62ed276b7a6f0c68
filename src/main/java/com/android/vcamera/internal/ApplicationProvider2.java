/*
 * Supplies the Application held by an ApplicationModule through the Provider2 interface. Nothing
 * is cached: each get() calls the static provideApplication, which asks the module again and
 * passes the result through Preconditions2.checkNotNull with a message about a null @Provides
 * result.
 */
package com.android.vcamera.internal;

import android.app.Application;

public final class ApplicationProvider2 implements Provider2<Application> {
   private final ApplicationModule module;

   public ApplicationProvider2(ApplicationModule ApplicationModule) {
      this.module = ApplicationModule;
   }

   public static ApplicationProvider2 create(ApplicationModule ApplicationModule) {
      return new ApplicationProvider2(ApplicationModule);
   }

   public static Application provideApplication(ApplicationModule ApplicationModule) {
      return Preconditions2.checkNotNull(ApplicationModule.application(), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public Application get() {
      return provideApplication(this.module);
   }
}
