/*
 * Contract for turning JSON array or object responses into data models, plus suspending builds
 * with untyped results.
 */
package com.linkedin.audiencenetwork.core.data

import org.json.JSONArray
import org.json.JSONObject

internal interface DataModelBuilder {

    fun build(response: JSONArray): DataModel

    fun build(response: JSONObject): DataModel

    suspend fun build(): Any?

    suspend fun buildWithRestLiEncoding(): Any?
}
