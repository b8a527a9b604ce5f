/*
 * Download request that pairs a TermAuth with an Event7 payload.
 */
package jp.co.valmetra.violet.api.params

data class DownloadRequestParam(
    val termAuth: TermAuth,
    val event7: Event7
) {

    /**
     * Builds the TermAuth from the email and MAC address, passing 2 and 2 as its first two
     * arguments.
     */
    constructor(email: String, macaddress: String, event7: Event7) : this(
        TermAuth(
            2, 2, email, macaddress
        ), event7
    )
}
