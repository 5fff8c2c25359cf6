package com.bosch.myspin.launcherlib.internal.cloud.microservices.login.dto

import android.support.annotation.Keep

/**
 * Device registration response received from the cloud backend.
 */
@Keep
data class DeviceRegResponse (
    @Keep
    val timestamp: String,

    @Keep
    val message: String,

    @Keep
    val result: String,

    @Keep
    val password: String,

    @Keep
    val start: String,

    @Keep
    val expire: String
)
