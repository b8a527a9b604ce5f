/*
 * Success flag, error code and message shared by API responses.
 */
package jp.co.valmetra.violet.api.params

/**
 * APIのレスポンスのインターフェイス
 */
interface BaseResponse {
    val code: String
    val errorMessage: String
    val isSuccess: Boolean
}
