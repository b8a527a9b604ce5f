/*
 * Builds a request body with terminal auth from name and MAC using fixed codes 2 and 3, plus a
 * default Event1.
 */
package jp.co.valmetra.violet.api.params

class GetProfileRequestParam(
        authName: String,
        authMac: String
) {

    /** 端末認証 */
    val termAuth = TermAuth(2, 3, authName, authMac)

    val event1: Event1 = Event1()
}
