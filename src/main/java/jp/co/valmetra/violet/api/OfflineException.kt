/*
 * Signals no network connection; as an IOException, IO failure handlers also catch it.
 */
package jp.co.valmetra.violet.api

import java.io.IOException

class OfflineException: IOException("ネットワークが接続されていません\nネットワーク接続を確認してください。")
