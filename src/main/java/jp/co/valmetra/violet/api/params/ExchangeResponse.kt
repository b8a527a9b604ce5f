/*
 * Maps an auth reply onto BaseResponse's code, message and success fields, alongside an Event0
 * body.
 */
package jp.co.valmetra.violet.api.params

data class ExchangeResponse(
        val setAuthReply: AuthReplyBody,
        val event0: Event0
) : BaseResponse {
    override val code: String
        get() = setAuthReply.reasonId


    override val errorMessage: String
        get() = setAuthReply.reason


    /**
     * Only a result of 0 counts as success.
     */
    override val isSuccess: Boolean
        get() = setAuthReply.result == 0

}
