package com.bosch.myspin.launcherlib.internal.cloud.microservices.login.dto

import android.support.annotation.Keep

/**
 * Device registration request sent to the cloud backend.
 */
@Keep
data class DeviceRegRequest (
    @Keep
    val userId: String,
    @Keep
    val configName: String
)
