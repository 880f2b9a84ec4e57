package com.linkedin.audiencenetwork.core.data

import kotlinx.serialization.Serializable

/**
 * The LanSdkPublisher consists of the following fields:
 * [com.linkedin.audiencenetwork.core.data.LanSdkPublisher.Companion.MOBILE_PUBLISHER_KEY]
 * @property mobilePublisher Publisher information for mobile clients.
 */
@Serializable
internal data class LanSdkPublisher(
    val mobilePublisher: MobilePublisher
) : DataModel {
    companion object {
        // mobilePublisher
        const val MOBILE_PUBLISHER_KEY = "mobilePublisher"
    }
}
