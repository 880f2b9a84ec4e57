package com.linkedin.audiencenetwork.core.internal.data

import com.linkedin.audiencenetwork.core.data.DataModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Data carried by the bidder token, which is serialized to JSON and then base64 encoded.
 */
@Serializable
data class BidderToken(
    @SerialName("ver")
    val schemaVersion: String,

    @SerialName("ifa")
    val advertisingId: String?,

    @SerialName("lmt")
    val limitAdTracking: String?
) : DataModel {
    companion object {
        /**
         * Written as the "ver" field of every token BidderTokenProvider builds; the JSON lists it
         * before "ifa" and "lmt".
         */
        const val SCHEMA_VERSION = "v3"
    }
}
