/*
 * Builds a request body with terminal auth from name and MAC using fixed codes 4 and 2, plus a
 * default Event0.
 */
package jp.co.valmetra.violet.api.params

class GetCommunicationCertRequestParam(
        authName: String,
        authMac: String
) {

    /** 端末認証 */
    val termAuth = TermAuth(4, 2, authName, authMac)

    val event0: Event0 = Event0()
}
