package jp.co.valmetra.violet.api.params

/**
 * [アプリバージョン取得][Api.URL_UPDATE_AVAILABLE]
 * */
data class Event12(
    val eventId: Int = 12,
    val apkFile: String,
    val apiKey: String
)
