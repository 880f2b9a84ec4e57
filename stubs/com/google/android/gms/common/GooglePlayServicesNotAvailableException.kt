// Stand-in for Google Play services' exception, which no package registry serves: thrown when
// the services are not available on the device.
package com.google.android.gms.common

/**
 * Carries no errorCode, unlike Play services' class.
 */
class GooglePlayServicesNotAvailableException : Exception("Google Play services are not available")
