package com.linkedin.audiencenetwork.core.data

/**
 * Marker for the SDK's data models.
 */
interface DataModel
