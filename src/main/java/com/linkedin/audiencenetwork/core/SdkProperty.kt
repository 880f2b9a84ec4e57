package com.linkedin.audiencenetwork.core

/**
 * Annotation to indicate the name of a property that should be used in the SDK.
 *
 * @param value the name of the property.
 * @see Annotation
 */
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class SdkProperty(val value: String) {
    /**
     * These names are used as annotation values. Renaming a constant's string changes the key that
     * every annotated use points to.
     */
    companion object {
        const val CLIENT_VERSION = "CLIENT_VERSION"
        const val CLIENT_API_KEY = "CLIENT_API_KEY"
        const val CLIENT_APPLICATION_ID = "CLIENT_APPLICATION_ID"
        const val LAN_SDK_VERSION: String = "LAN_SDK_VERSION"
        const val HANDLE_SDK_CRASHES_GRACEFULLY: String =
            "HANDLE_SDK_CRASHES_GRACEFULLY"
        const val LAN_SDK_PREFIX_TAG: String =
            "LAN_SDK_PREFIX_TAG"
    }
}
