package com.bosch.myspin.launcherlib.internal.cloud.microservices.credentials.dto

import android.support.annotation.Keep

/**
 * Credentials returned by the credentials service of the cloud backend.
 */
@Keep
data class OAuthCredential (
    @Keep
    val timestamp : String,

    @Keep
    val apiKey : String,

    @Keep
    val apiSecret : String,

    @Keep
    val redirectUrl: String
)
