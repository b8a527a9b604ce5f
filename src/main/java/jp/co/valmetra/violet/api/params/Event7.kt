/*
 * Event payload with fixed eventId 7, an app count and a version string.
 */
package jp.co.valmetra.violet.api.params

data class Event7(
        val eventId: Int = 7,
        val appCount: Int = 0,
        // 省略可能
        val version: String = ""
) {}
