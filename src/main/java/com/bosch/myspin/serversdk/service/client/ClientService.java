package com.bosch.myspin.serversdk.service.client;

/**
 * The SDK's client service; FeatureProvider creates it on first use.
 */
public class ClientService {
}
