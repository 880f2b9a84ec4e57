package com.linkedin.audiencenetwork.core.data

/**
 * A [DataModelResult] is a wrapper object with either a [dataModel] or an [errorReason]
 *
 * @property dataModel the data model returned from an operation
 * @property errorReason the reason for the error if the result failed
 */
internal data class DataModelResult<T : DataModel>(val dataModel: T? = null, val errorReason: String? = null)
