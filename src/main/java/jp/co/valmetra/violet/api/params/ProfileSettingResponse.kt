/*
 * Adapts a NormalReply to BaseResponse for profile-setting replies.
 */
package jp.co.valmetra.violet.api.params

data class ProfileSettingResponse (
    val normalReply: NormalReply
) : BaseResponse {
    /**
     * Only a result of exactly 0 counts as success.
     */
    override val isSuccess: Boolean
        get() = normalReply.result == 0
    override val code: String
        get() = normalReply.errorId
    override val errorMessage: String
        get() = normalReply.resultDetail

}
