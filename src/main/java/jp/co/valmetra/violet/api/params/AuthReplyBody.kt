package jp.co.valmetra.violet.api.params

/**
 * APIのログイン結果レスポンスBody
 */
data class AuthReplyBody(
        val packetId: Int = 0,
        val authKind: Int = 0,
        val result: Int = 0,
        val reasonId: String = "",
        val reason: String = ""
)
