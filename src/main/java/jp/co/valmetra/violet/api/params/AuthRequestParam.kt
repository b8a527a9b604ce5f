package jp.co.valmetra.violet.api.params

/**
 * APIへログインリクエストをするパラメータ
 */
data class AuthRequestParam(
        val setAuth: AuthRequestBody
)
