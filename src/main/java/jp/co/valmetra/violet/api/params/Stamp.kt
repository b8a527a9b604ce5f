/*
 * Pairs a stamp item identifier with its count.
 */
package jp.co.valmetra.violet.api.params

data class Stamp(
    val stampItemId: String,
    val count: Int
)
