/*
 * Logcat verbosity levels from ERROR to DEBUG, with DISABLED as an extra value.
 */
package com.linkedin.audiencenetwork.core.logging

enum class LogcatLoggingLevel {
    ERROR,
    WARN,
    INFO,
    DEBUG,
    DISABLED,
}
