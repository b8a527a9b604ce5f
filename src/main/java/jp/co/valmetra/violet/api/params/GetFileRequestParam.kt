/*
 * Request body pairing caller-supplied terminal auth with an Event12 payload.
 */
package jp.co.valmetra.violet.api.params

data class GetFileRequestParam(
        /** 端末情報 */
        val termAuth: TermAuth,
        /** データ本体 */
        val event12: Event12
)
