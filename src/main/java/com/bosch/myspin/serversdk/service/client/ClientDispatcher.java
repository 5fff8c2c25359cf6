package com.bosch.myspin.serversdk.service.client;

/**
 * The SDK's client dispatcher; FeatureProvider creates it on first use.
 */
public class ClientDispatcher {
}
