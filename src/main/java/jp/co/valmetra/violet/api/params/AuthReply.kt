/*
 * Exposes the nested setAuthReply through BaseResponse: result 0 means success, and reasonId and
 * reason become the code and message.
 */
package jp.co.valmetra.violet.api.params

data class AuthReply(
	val setAuthReply: AuthReplyBody
): BaseResponse {
	override val code: String get() = setAuthReply.reasonId

	override val errorMessage: String get() = setAuthReply.reason

	override val isSuccess: Boolean get() = setAuthReply.result == 0
}
