package com.linkedin.audiencenetwork.core.tracking

import com.linkedin.audiencenetwork.core.Service
import com.linkedin.audiencenetwork.core.data.ResultWrapper

/**
 * Sends tracking events to the event collector.
 */
interface TrackingService : Service {
    /**
     * Suspends until the send finishes and reports the outcome as a ResultWrapper.
     */
    suspend fun <Event : TrackingEvent> send(event: TrackingEventWrapper<Event>): ResultWrapper<Unit>
}
