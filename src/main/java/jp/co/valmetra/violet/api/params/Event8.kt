/*
 * Event payload with fixed eventId 8, an app count and an app info list.
 */
package jp.co.valmetra.violet.api.params

data class Event8(
        val eventId: Int = 8,
        val appCount: Int = 0,
        // 省略可能
        val appInfo: List<AppInfo> = listOf()
) {}
