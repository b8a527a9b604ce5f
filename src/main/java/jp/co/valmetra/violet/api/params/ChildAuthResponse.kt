/*
 * Derives the BaseResponse fields from normalReply alone; event0 is not consulted.
 */
package jp.co.valmetra.violet.api.params

/**
 * APIのログイン結果の取得
 */
data class ChildAuthResponse(
    val event0: Event0,
    val normalReply: NormalReply
) : BaseResponse {
    /**
     * These getters read normalReply on every access; result 0 means success.
     */
    override val isSuccess get() = normalReply.result == 0
    override val code get() = normalReply.errorId
    override val errorMessage get() = normalReply.resultDetail
}
