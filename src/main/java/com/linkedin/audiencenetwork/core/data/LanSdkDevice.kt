package com.linkedin.audiencenetwork.core.data

import kotlinx.serialization.Serializable

/**
 * The LanSdkDevice consists of the following fields:
 * [com.linkedin.audiencenetwork.core.data.LanSdkDevice.Companion.CLIENT_TYPE_KEY]
 * [com.linkedin.audiencenetwork.core.data.LanSdkDevice.Companion.DEVICE_MODEL_KEY]
 * [com.linkedin.audiencenetwork.core.data.LanSdkDevice.Companion.OS_NAME_KEY]
 * [com.linkedin.audiencenetwork.core.data.LanSdkDevice.Companion.OS_VERSION_KEY]
 * @property clientType Client type values.
 * @property deviceModel Device name or model.
 * @property osName Operating system name; include Android, iOS, etc.
 * @property osVersion Operating system version.
 */
@Serializable
internal data class LanSdkDevice(
    val osVersion: String,
    val clientType: String,
    val osName: String,
    val deviceModel: String
) : DataModel {
    companion object {
        // clientType
        const val CLIENT_TYPE_KEY = "clientType"
        // deviceModel
        const val DEVICE_MODEL_KEY = "deviceModel"
        // osName
        const val OS_NAME_KEY = "osName"
        // osVersion
        const val OS_VERSION_KEY = "osVersion"
    }
}
