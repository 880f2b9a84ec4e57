package com.linkedin.audiencenetwork.core.data

import kotlinx.serialization.Serializable

/**
 * Publisher information for mobile clients.
 * @property applicationId The application ID of the publishing app.
 */
@Serializable
internal data class MobilePublisher(
    val applicationId: String
) : DataModel
