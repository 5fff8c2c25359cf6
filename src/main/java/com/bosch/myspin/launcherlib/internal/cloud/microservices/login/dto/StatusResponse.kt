package com.bosch.myspin.launcherlib.internal.cloud.microservices.login.dto

import android.support.annotation.Keep

/**
 * Simple status response received from the cloud backend.
 */
@Keep
data class StatusResponse (
    @Keep
    val status: String
)
