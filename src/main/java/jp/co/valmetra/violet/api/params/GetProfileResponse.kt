package jp.co.valmetra.violet.api.params

/**
 * プロファイル取得レスポンス
 */
data class GetProfileResponse(
        /** 正常応答ヘッダー */
        val normalReply: NormalReply,
        /** データ本体 */
        val event1: Event1
)
