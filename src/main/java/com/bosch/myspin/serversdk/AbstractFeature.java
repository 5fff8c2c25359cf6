package com.bosch.myspin.serversdk;

/**
 * The base for Feature classes.
 */
public abstract class AbstractFeature {
}
