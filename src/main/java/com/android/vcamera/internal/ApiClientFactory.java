/*
 * Builds SubscriptionController instances from two suppliers. get() reads both suppliers on every
 * call and passes their values to newInstance, so each call returns a new controller. Callers that
 * already hold a runner and a scheduler can call newInstance directly, and create is a static form
 * of the constructor.
 */
package com.android.vcamera.internal;

public final class ApiClientFactory implements ValueSource<SubscriptionController> {
  private final ValueSupplier<RequestRunner> requestRunnerProvider;
  private final ValueSupplier<BackgroundScheduler> schedulerProvider;

  public ApiClientFactory(
      ValueSupplier<RequestRunner> requestRunnerProvider,
      ValueSupplier<BackgroundScheduler> schedulerProvider) {
    this.requestRunnerProvider = requestRunnerProvider;
    this.schedulerProvider = schedulerProvider;
  }

  public static ApiClientFactory create(
      ValueSupplier<RequestRunner> requestRunnerProvider,
      ValueSupplier<BackgroundScheduler> schedulerProvider) {
    return new ApiClientFactory(requestRunnerProvider, schedulerProvider);
  }

  public static SubscriptionController newInstance(
      RequestRunner requestRunner,
      BackgroundScheduler scheduler) {
    return new SubscriptionController(requestRunner, scheduler);
  }

  @Override
  public SubscriptionController get() {
    return newInstance(
        requestRunnerProvider.get(),
        schedulerProvider.get());
  }
}
