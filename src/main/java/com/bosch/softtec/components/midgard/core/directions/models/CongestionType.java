/*
 * Five congestion levels: UNKNOWN, then LOW rising through to SEVERE.
 */
package com.bosch.softtec.components.midgard.core.directions.models;

public enum CongestionType {
    UNKNOWN,
    LOW,
    MODERATE,
    HEAVY,
    SEVERE
}
