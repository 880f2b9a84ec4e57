package com.linkedin.audiencenetwork.core.tracking

/**
 * Marker for the body of a tracking event.
 */
interface TrackingEvent
