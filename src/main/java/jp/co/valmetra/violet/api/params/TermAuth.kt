/*
 * Carries request authentication fields; personalId falls back to its default when not given.
 */
package jp.co.valmetra.violet.api.params

data class TermAuth(
    val packetId: Int,
    val authKinds: Int,
    val authName: String,
    val authMac: String,
    val personalId: String = "0"
)
