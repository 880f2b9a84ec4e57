package com.linkedin.audiencenetwork.core.tracking

import kotlinx.serialization.Serializable

/**
 * @property eventName The name of the tracking event.
 * @property eventTime When the event happened, in milliseconds since the epoch.
 */
@Serializable
data class EventInfo(
    val eventName: String,
    val eventTime: Long = System.currentTimeMillis(),
)
