package com.bosch.myspin.serversdk.service.client.opengl;

/**
 * The SDK's OpenGL renderer; FeatureProvider creates it on first use.
 */
public class OpenGlRenderer {
}
