package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;
import android.util.Pair;
import android.view.Surface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/** Applies request state relative to a peer RequestStateApplier. */
public final class RequestStateApplier {
  /**
   * Keyed by the key's name, so adding the same name again replaces the entry; insertion order is
   * the order the entries are applied in.
   */
  public final LinkedHashMap<String, ParameterEntry> addedRequests = new LinkedHashMap<>();

  /**
   * Overrides are applied after addedRequests, so a key that appears in both ends up with the
   * override value.
   */
  public final LinkedHashMap<String, ParameterEntry> removedRequests = new LinkedHashMap<>();

  /** Surface entries for the repeating targets; true adds the surface, false removes it. */
  public final ArrayList<Pair<Surface, Boolean>> addedSurfaces = new ArrayList<>();

  /** Surface entries for the pending targets; true adds the surface, false removes it. */
  public final ArrayList<Pair<Surface, Boolean>> removedSurfaces = new ArrayList<>();

  /**
   * A peer to compare to when current RequestBuilder state is provided to {@link
   * #applyWithBaseline(CaptureRequestBuilderWrapper, HashMap)}.
   */
  public RequestStateApplier peer;

  /**
   * Null means no filtering. Otherwise addRequestKey locks on this map while it checks a key name.
   */
  public final Map keyFilter;

  public RequestStateApplier(HashMap keyFilter) {
    this.keyFilter = keyFilter;
  }

  /** Applies all of this state; used when no peer is set. */
  public final void applyToSession(CaptureRequestBuilderWrapper requestBuilder) {
    // Requests go first and overrides second, so an override wins for the same key. Surfaces are
    // handled only after all parameters.
    addedRequests.keySet().forEach((key) -> applyRequest(requestBuilder, key));
    removedRequests.keySet().forEach((key) -> applyOverride(requestBuilder, key));
    addedSurfaces.forEach(
        (value) ->
            applyAddedSurface(requestBuilder, value)
        );
    removedSurfaces.forEach(
        (value) ->
            applyRemovedSurface(requestBuilder, value)
        );
  }

  /**
   * Applies state relative to the peer, skipping values that have not changed.
   *
   * <p>If the peer is not set, then {@link #applyToSession(CaptureRequestBuilderWrapper)} is
   * called.
   *
   * @param baseline a map containing most recently set values.
   */
  public final void applyWithBaseline(
      CaptureRequestBuilderWrapper requestBuilder, HashMap baseline) {
    if (peer == null) {
      applyToSession(requestBuilder);
      return;
    }
    // Same order as applyToSession: requests, then overrides, then baseline values for overrides
    // the peer had and this applier drops.
    applyAddedRequests(requestBuilder);
    applyOverrides(requestBuilder);
    // For every peer override key not overridden here, baseline must hold an entry; a missing one
    // makes applyIfNotOverridden throw a NullPointerException.
    applyRemovedRequests(requestBuilder, baseline);
    StampedState peerState = (StampedState) requestBuilder.tag;
    diffSurfaces(
        addedSurfaces, peer.addedSurfaces, (target) -> requestBuilder.addRepeatingTarget(target),
        (target) -> requestBuilder.removeRepeatingTarget(target));
    diffSurfaces(
        removedSurfaces, peer.removedSurfaces, (target) -> requestBuilder.addPendingTarget(target),
        (target) -> requestBuilder.removePendingTarget(target));

  }

  /**
   * Surfaces are matched by reference and only the first peer match counts. A current entry with
   * no match, or with a different flag, is applied; peer entries absent from the current list are
   * left alone.
   */
  public static void diffSurfaces(
      ArrayList<Pair<Surface, Boolean>> currentSurfaces,
      ArrayList<Pair<Surface, Boolean>> surfaces,
      Consumer<Surface> addCaptureRequest,
      Consumer<Surface> removeCaptureRequest) {
    for (Pair<Surface, Boolean> value : currentSurfaces) {
      Pair<Surface, Boolean> match = null;
      // Diff current surfaces to peer surfaces.
      for (Pair<Surface, Boolean> check : surfaces) {
        if (value.first == check.first) {
          match = check;
          break;
        }
      }
      // Do nothing if the boolean matches exactly.
      if (match == null || value.second != match.second) {
        Surface target = value.first;
        if (value.second) {
          addCaptureRequest.accept(target);
        } else {
          removeCaptureRequest.accept(target);
        }
      }
    }
  }

  /** Applies requests skipping those that would result in no change in value. */
  public final void applyAddedRequests(CaptureRequestBuilderWrapper requestBuilder) {
    addedRequests
        .keySet()
        .forEach((key) -> applyDiffRequest(requestBuilder, key));
  }

  /** Applies overrides skipping those that are unchanged relative to the peer. */
  public final void applyOverrides(CaptureRequestBuilderWrapper requestBuilder) {
    removedRequests
        .keySet()
        .forEach((key) -> applyDiffOverride(requestBuilder, key));
  }

  /**
   * Restores the baseline values of the peer's overrides that this applier does not override
   * itself.
   */
  public final void applyRemovedRequests(CaptureRequestBuilderWrapper requestBuilder,
      HashMap baseline) {
    peer.removedRequests
        .keySet()
        .forEach((key) -> applyIfNotOverridden(baseline, requestBuilder, key));
  }

  /**
   * Records in baseline the builder's current value for each override key that baseline does not
   * contain yet.
   */
  public final void fillMissing(CaptureRequestBuilderWrapper requestBuilder,
      HashMap baseline) {
    removedRequests
        .keySet()
        .forEach(
            (key) -> {
              // Existing baseline entries are never overwritten, so the first value recorded for a
              // key stays.
              if (!baseline.containsKey(key)) {
                ParameterEntry entry = removedRequests.get(key);
                Object value = requestBuilder.getParameter(entry.key);
                // The builder's value at this moment is frozen into a constant supplier.
                baseline.put(key, new ParameterEntry(entry.key, Suppliers.ofConstant(value)));
              }
            });
  }

  /**
   * Precondition: baseline holds an entry for the key whenever this applier does not override it.
   */
  public final void applyIfNotOverridden(
      Map baseline, CaptureRequestBuilderWrapper requestBuilder, String key) {
    // Only keys that this applier does not override itself are taken from baseline.
    if (!removedRequests.containsKey(key)) {
      ParameterEntry entry = (ParameterEntry) baseline.get(key);
      entry.applyTo(requestBuilder);
      String currentModeExKey = VivoCaptureResultKeys.currentModeEx.getName();
      // Every apply path re-runs applyFeatureTags after writing the currentModeEx key, whether
      // from baseline, a diff or a full apply.
      if (currentModeExKey.equals(key)) {
        AlgoFeatureUtils.applyFeatureTags(requestBuilder);
      }
    }
  }

  /** Applies a value unless it has not changed relative to the peer. */
  public final void applyDiffRequest(
      CaptureRequestBuilderWrapper requestBuilder, String key) {
    ParameterEntry baselineEntry = peer.addedRequests.get(key);
    ParameterEntry entry = addedRequests.get(key);
    // No peer entry means the key is new relative to the peer, so it is applied unconditionally.
    if (baselineEntry == null || !entry.hasSameValue(baselineEntry)) {
      entry.applyTo(requestBuilder);
      String currentModeExKey = VivoCaptureResultKeys.currentModeEx.getName();
      if (currentModeExKey.equals(key)) {
        AlgoFeatureUtils.applyFeatureTags(requestBuilder);
      }
    }
  }

  /** Applies an override unless it has not changed relative to the peer. */
  public final void applyDiffOverride(
      CaptureRequestBuilderWrapper requestBuilder, String key) {
    ParameterEntry baselineEntry = peer.removedRequests.get(key);
    ParameterEntry entry = removedRequests.get(key);
    if (baselineEntry == null || !entry.hasSameValue(baselineEntry)) {
      entry.applyTo(requestBuilder);
      String currentModeExKey = VivoCaptureResultKeys.currentModeEx.getName();
      if (currentModeExKey.equals(key)) {
        AlgoFeatureUtils.applyFeatureTags(requestBuilder);
      }
    }
  }

  public final void applyRequest(CaptureRequestBuilderWrapper requestBuilder, String key) {
    ParameterEntry entry = addedRequests.get(key);
    entry.applyTo(requestBuilder);
    String currentModeExKey = VivoCaptureResultKeys.currentModeEx.getName();
    if (currentModeExKey.equals(key)) {
      AlgoFeatureUtils.applyFeatureTags(requestBuilder);
    }
  }

  public final void applyOverride(CaptureRequestBuilderWrapper requestBuilder, String key) {
    ParameterEntry entry = removedRequests.get(key);
    entry.applyTo(requestBuilder);
    String currentModeExtKey = VivoCaptureResultKeys.currentModeEx.getName();
    if (currentModeExtKey.equals(key)) {
      AlgoFeatureUtils.applyFeatureTags(requestBuilder);
    }
  }

  /**
   * True adds a repeating target. False removes the target and also drops it from
   * repeatingSurfaces.
   */
  public static void applyAddedSurface(CaptureRequestBuilderWrapper requestBuilder,
      Pair<Surface, Boolean> value) {
    if (value.second) {
      requestBuilder.addRepeatingTarget(value.first);
    } else {
      Surface target = value.first;
      requestBuilder.removeTargetWithLog(target);
      requestBuilder.repeatingSurfaces.remove(target);
    }
  }

  public static void applyRemovedSurface(CaptureRequestBuilderWrapper requestBuilder,
      Pair<Surface, Boolean> value) {
    if (value.second) {
      requestBuilder.addPendingTarget(value.first);
    } else {
      Surface target = value.first;
      requestBuilder.removeTargetWithLog(target);
      requestBuilder.pendingSurfaces.remove(target);
    }
  }

  /**
   * Keys whose name is in keyFilter are skipped. Others are stored with the constant value 1,
   * replacing any entry with that name.
   */
  public final void addRequestKey(CaptureRequest.Key key) {
      if (keyFilter != null) {
        synchronized (keyFilter) {
          if (keyFilter.containsKey(key.getName())) {
            return;
          }
        }
      }
      addedRequests.put(
          key.getName(),
          new ParameterEntry(
              key,
              Suppliers.ofConstant(1)));
    }

}
