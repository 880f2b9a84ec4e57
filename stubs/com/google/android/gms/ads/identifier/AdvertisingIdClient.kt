// Stand-in for Google Play services' advertising ID client, which no package registry serves.
// It answers as a device does, from the ID and flag that the device's Settings.Secure holds under
// "advertising_id" and "limit_ad_tracking"; with no ID there, Play services are not available.
package com.google.android.gms.ads.identifier

import android.content.Context
import android.provider.Settings
import com.google.android.gms.common.GooglePlayServicesNotAvailableException

object AdvertisingIdClient {
    class Info(val id: String?, val isLimitAdTrackingEnabled: Boolean)

    /**
     * No main-thread check here, unlike Play services.
     */
    @JvmStatic
    fun getAdvertisingIdInfo(context: Context): Info {
        val resolver = context.contentResolver
        val id = Settings.Secure.getString(resolver, "advertising_id")
            ?: throw GooglePlayServicesNotAvailableException()
        return Info(id, Settings.Secure.getInt(resolver, "limit_ad_tracking", 0) != 0)
    }
}
