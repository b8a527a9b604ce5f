/*
 * Maps an API number to the URL used for that API.
 */
package jp.co.valmetra.violet.api.params

data class UrlListItem(
    val apiNo: Int,
    val url: String
)
