/*
 * Wraps a single TermAuth.
 */
package jp.co.valmetra.violet.api.params

/**
 * ログイン済み端末の複数端末化登録
 */
data class ChildAuthParam(
        val termAuth: TermAuth
) {
    /**
     * Passes fixed values 2 and 0 ahead of the name and MAC.
     */
    constructor(authName: String, authMac: String) : this(TermAuth(2, 0, authName, authMac))
}
