/*
 * Request body sent by the registration endpoints auth/0/11 and auth/1/11.
 */
package jp.co.valmetra.violet.api.params

data class AuthRegisterRequestParam(
	val setAuth: AuthRequestBody,
	val event11: Event11
)
