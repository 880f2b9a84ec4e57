package com.linkedin.audiencenetwork.core.tracking

import kotlinx.serialization.KSerializer

/**
 * A tracking event to send: its body, the serializer of that body, and its [EventInfo].
 */
class TrackingEventWrapper<Event : TrackingEvent>(
    val eventBody: Event,
    val eventBodySerializer: KSerializer<*>,
    val eventInfo: EventInfo,
)
