/*
 * Login request parameter that adds an event carrying a sub email and auth code.
 */
package jp.co.valmetra.violet.api.params

/**
 * APIへログインリクエストをするパラメータ
 */
data class AuthSubAddressRequestParam(
        val setAuth: AuthRequestBody,
        val event11: Event
) {
    data class Event(
            val eventId: Int,
            val subEmail: String,
            val authCode: String
    )
}
