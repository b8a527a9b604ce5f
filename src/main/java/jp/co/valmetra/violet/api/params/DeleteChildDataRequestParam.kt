/*
 * Request body for deleting child data: a termAuth Body with authName and authMac, plus defaulted
 * packetId, authKinds and personalId.
 */
package jp.co.valmetra.violet.api.params

data class DeleteChildDataRequestParam(
    val termAuth: Body
) {
    data class Body(
        val authName: String,
        val authMac: String,
        val packetId: Int = 2,
        val authKinds: Int = 1,
        val personalId: String = "0"
    )
}
