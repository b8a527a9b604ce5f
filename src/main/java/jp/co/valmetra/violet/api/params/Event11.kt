package jp.co.valmetra.violet.api.params

/**
 * [コード認証][Api.URL_AUTH_CODE]
 * */
data class Event11(
    val eventId: Int,
    val authCode: String
)
