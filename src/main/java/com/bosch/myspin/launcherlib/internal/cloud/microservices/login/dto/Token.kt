/*
 * Holds a mutable, nullable access token and its expiry date, which can be cleared together.
 */
package com.bosch.myspin.launcherlib.internal.cloud.microservices.login.dto

import android.support.annotation.Keep

@Keep
data class Token (
    @Keep var accessToken: String? = null,
    @Keep var expiryDate: String? = null
) {
    /**
     * Sets both fields back to null, so neither keeps a value without the other.
     */
    @Keep
    fun invalidateToken() {
        this.accessToken = null;
        this.expiryDate = null;
    }
}
