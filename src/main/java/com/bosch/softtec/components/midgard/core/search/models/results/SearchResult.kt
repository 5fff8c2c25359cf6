/*
 * Describes a search result as a Parcelable carrying an address and an optional distance.
 */
package com.bosch.softtec.components.midgard.core.search.models.results

import android.os.Parcelable
import com.bosch.softtec.components.core.models.Distance
import com.bosch.softtec.components.midgard.core.search.models.Address

interface SearchResult : Parcelable {

    val address: Address

    /**
     * May be null, so callers must handle a result without a distance.
     */
    val distance: Distance?

}
