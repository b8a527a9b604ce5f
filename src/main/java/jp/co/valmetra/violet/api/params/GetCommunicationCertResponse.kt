/*
 * Holds a normal reply header together with its Event0 payload.
 */
package jp.co.valmetra.violet.api.params

class GetCommunicationCertResponse(
        val normalReply: NormalReply,
        val event0: Event0
) {

}
