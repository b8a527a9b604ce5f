/*
 * Base class that turns a normal reply header into BaseResponse status.
 */
package jp.co.valmetra.violet.api.params

/**
 * 正常応答ヘッダー
 */
open class NormalResponse(
        normalReply: NormalReply
) : BaseResponse {
    /**
     * These values are read once at construction, unlike ExchangeResponse's getters, and success
     * means result 0.
     */
    override val code = normalReply.errorId
    override val errorMessage = normalReply.resultDetail
    override val isSuccess = normalReply.result == 0
}
