/*
 * Abstract base for route capability descriptions that takes on the shared Capabilities contract;
 * it declares no members of its own besides an empty companion holder exposed as COMPANION.
 */
package com.bosch.softtec.components.midgard.core.directions;

import com.bosch.softtec.components.midgard.core.common.Capabilities;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class RouteCapabilities implements Capabilities {

  public static final RouteCapabilitiesCompanion COMPANION = new RouteCapabilitiesCompanion(null);

  public static final class RouteCapabilitiesCompanion {
    private RouteCapabilitiesCompanion() {
    }

    /**
     * This overload only delegates to the private constructor and ignores its marker argument,
     * which is why COMPANION can be built by passing null.
     */
    public RouteCapabilitiesCompanion(DefaultConstructorMarker defaultConstructorMarker) {
      this();
    }
  }
}
