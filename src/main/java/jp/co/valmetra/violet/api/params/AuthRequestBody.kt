package jp.co.valmetra.violet.api.params

/**
 * APIのログインリクエストのBody
 */
data class AuthRequestBody(
    val packetId: Int,
    val authKinds: Int,
    val authName: String,
    val authPassword: String,
    val authMac: String
)
