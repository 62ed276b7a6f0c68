/*
 * Adapts an androidx Lifecycle into a LifecycleProvider of lifecycle events. It exposes an
 * observable of events, a function that maps each event to the event ending its scope, and the
 * latest event. Static factories build instances from a Lifecycle or a LifecycleOwner, using the
 * default mapping, one fixed end event, or a caller-supplied mapping, and every factory ends in h.
 */
package com.uber.autodispose.android.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Lifecycle.Event;
import androidx.lifecycle.LifecycleOwner;

import com.android.vcamera.internal.LifecycleCompletables;
import com.android.vcamera.internal.LifecycleProvider;
import com.android.vcamera.internal.ScopedFunction;
import com.uber.autodispose.OutsideScopeException;
import com.uber.autodispose.lifecycle.LifecycleEndedException;

import io.reactivex.CompletableSource;
import io.reactivex.Observable;

public final class a implements LifecycleProvider<Event> {

  /**
   * Default pairing: work bound at create ends at destroy, work bound at start or pause ends at
   * stop, and work bound at resume ends at pause. Stop, destroy or any other event means the
   * lifecycle is over, so binding then throws.
   */
  private static final ScopedFunction<Event> d = event -> {
    switch (event) {
      case ON_CREATE:
        return Event.ON_DESTROY;
      case ON_START:
        return Event.ON_STOP;
      case ON_RESUME:
        return Event.ON_PAUSE;
      case ON_PAUSE:
        return Event.ON_STOP;
      default:
        throw new LifecycleEndedException("Lifecycle has ended! Last event was " + event);
    }
  };

  private final LifecycleEventsObservable c;
  private final ScopedFunction<Event> b;

  private a(Lifecycle lifecycle, ScopedFunction<Event> correspondingEvents) {
    this.c = new LifecycleEventsObservable(lifecycle);
    this.b = correspondingEvents;
  }

  public static a f(Lifecycle lifecycle) {
    return h(lifecycle, d);
  }

  /**
   * Every event maps to the given one. For example, passing ON_STOP makes the scope end at stop
   * whether binding happened at create or at resume.
   */
  public static a g(Lifecycle lifecycle, Event event) {
    return h(lifecycle, new b(event));
  }

  public static a h(Lifecycle lifecycle, ScopedFunction<Event> correspondingEvents) {
    return new a(lifecycle, correspondingEvents);
  }

  public static a i(LifecycleOwner lifecycleOwner) {
    return f(lifecycleOwner.getLifecycle());
  }

  public static a j(LifecycleOwner lifecycleOwner, Event event) {
    return g(lifecycleOwner.getLifecycle(), event);
  }

  public static a k(LifecycleOwner lifecycleOwner, ScopedFunction<Event> correspondingEvents) {
    return h(lifecycleOwner.getLifecycle(), correspondingEvents);
  }
  @Override
  public CompletableSource requestScope() {
    // The scope completable is built entirely from this provider's observable, mapping function
    // and last event.
    return LifecycleCompletables.toCompletable(this);
  }

  @Override
  public Observable<Event> lifecycleObservable() {
    return c;
  }

  @Override
  public ScopedFunction<Event> lifecycleSubject() {
    return b;
  }

  @Override
  public Event lastEvent() {
    // The value is read only after backfillEvents has run on the same observable.
    c.backfillEvents();
    return c.getValue();
  }

  /**
   * Ignores the event it is given and always returns the event fixed at construction.
   */
  private static class b implements ScopedFunction<Event> {

    private final Event a;

    b(Event event) {
      this.a = event;
    }

    @Override
    public Event apply(Event ignored) throws OutsideScopeException {
      return a;
    }
  }

}
