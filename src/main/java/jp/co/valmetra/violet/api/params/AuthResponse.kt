/*
 * Adapts a login reply body to BaseResponse, fixing every value at construction.
 */
package jp.co.valmetra.violet.api.params

/**
 * APIのログイン結果の取得
 */
open class AuthResponse(setAuthReply: AuthReplyBody) : BaseResponse {
    /**
     * Only result 0 counts as success.
     */
    override val isSuccess = setAuthReply.result == 0
    override val code = setAuthReply.reasonId
    override val errorMessage = setAuthReply.reason
}
