/*
 * Download response carrying a NormalReply and an Event8 payload, with BaseResponse fields read
 * from the reply.
 */
package jp.co.valmetra.violet.api.params

data class DownloadResponse(
    val normalReply: NormalReply,
    val event8: Event8
) : BaseResponse {

    override val code: String
        get() = normalReply.errorId

    override val errorMessage: String
        get() = normalReply.resultDetail

    /**
     * Any nonzero result marks failure, whatever event8 holds.
     */
    override val isSuccess: Boolean
        get() = normalReply.result == 0
}
