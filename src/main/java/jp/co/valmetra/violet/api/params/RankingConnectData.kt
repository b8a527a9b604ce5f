/*
 * Holds one ranking record: answer count, achieved seconds and achieved-time text.
 */
package jp.co.valmetra.violet.api.params

data class RankingConnectData (
    val answers: Int,
    val achvSeconds: Int,
    val achvTime: String
)
