/*
 * Reply header for normal responses, from which NormalResponse reads result, resultDetail and
 * errorId.
 */
package jp.co.valmetra.violet.api.params

/**
 * 正常応答ヘッダー
 */
data class NormalReply(
        /** 処理識別 */
        val packetId: Int,
        /** 認証方式 */
        val authKinds: Int,
        /** 認証ID */
        val personalId: String,
        /** 処理結果 */
        val result: Int,
        /** 詳細情報 */
        val resultDetail: String,
        /** お知らせ種別 */
        val notice: Int,
        /** 処理種別 */
        val processing: Int,
        /** エラーID */
        val errorId: String
) {
    /**
     * The no-arg constructor fills zeros and empty strings, except personalId, which is "0".
     */
    constructor() : this(0, 0, "0", 0, "", 0, 0, "")
}
