package com.bosch.myspin.launcherlib.internal.cloud.microservices.login.dto

import android.support.annotation.Keep

/**
 * Login response received from the cloud backend.
 */
@Keep
data class LoginResponse (
    @Keep
    val tokenExpiration: String,

    @Keep
    val message: String,

    @Keep
    val accessToken: String,

    @Keep
    val timestamp: String
)
