/*
 * Builds the send-app-data request body, deriving TermAuth from the email and MAC address.
 */
package jp.co.valmetra.violet.api.params

class SendAppDataRequestParam (emailAddress: String, macAddress: String, event2: Event2){
    val event2: Event2
    val termAuth: TermAuth

    init {
        this.event2 = event2
        // Fixes packetId and authKinds at 2, and leaves personalId at its default.
        this.termAuth = TermAuth(2,2,emailAddress, macAddress)
    }

}
