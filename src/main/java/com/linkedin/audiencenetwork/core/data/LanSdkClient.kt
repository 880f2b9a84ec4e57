package com.linkedin.audiencenetwork.core.data

import kotlinx.serialization.Serializable

/**
 * The LanSdkClient consists of the following fields:
 * [com.linkedin.audiencenetwork.core.data.LanSdkClient.Companion.CLIENT_SESSION_UUID_KEY]
 * [com.linkedin.audiencenetwork.core.data.LanSdkClient.Companion.DEVICE_KEY]
 * [com.linkedin.audiencenetwork.core.data.LanSdkClient.Companion.PUBLISHER_KEY]
 * @property clientSessionUUID Unique Ad session ID.
 * @property device Wrapper object for device related information.
 * @property publisher Wrapper object for publisher related information.
 */
@Serializable
internal data class LanSdkClient(
    val clientSessionUUID: String,
    val device: LanSdkDevice,
    val publisher: LanSdkPublisher
) : DataModel {
    companion object {
        /**
         * Names this object as a whole, not one of its fields.
         */
        const val LAN_SDK_CLIENT_KEY = "lanSdkClient"
        // clientSessionUUID
        const val CLIENT_SESSION_UUID_KEY = "clientSessionUUID"
        // device
        const val DEVICE_KEY = "device"
        // publisher
        const val PUBLISHER_KEY = "publisher"
    }
}
