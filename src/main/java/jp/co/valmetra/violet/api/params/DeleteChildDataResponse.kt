/*
 * Exposes the NormalReply through BaseResponse: errorId is the code and resultDetail is the error
 * message.
 */
package jp.co.valmetra.violet.api.params

data class DeleteChildDataResponse(
    val normalReply: NormalReply
) : BaseResponse {

    override val code: String
        get() = normalReply.errorId

    override val errorMessage: String
        get() = normalReply.resultDetail

    /**
     * Success only when result is exactly 0; any other value counts as failure.
     */
    override val isSuccess: Boolean
        get() = normalReply.result == 0
}
