/*
 * Pairs a TermAuth block with an Event1 payload as one request body.
 */
package jp.co.valmetra.violet.api.params

data class ProfileSettingRequestParam (
    val termAuth: TermAuth,
    val event1: Event1
)
