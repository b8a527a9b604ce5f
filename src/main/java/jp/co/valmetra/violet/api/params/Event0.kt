/*
 * Data holder in which every constructor field has a default of zero, an empty string or an empty
 * list, so it can be built with no arguments.
 */
package jp.co.valmetra.violet.api.params

data class Event0(
    val ctlFriends: Int = 0,
    val friends: Int = 0,
    val appCount: Int = 0,
    val authDate: String = "",
    val lastDate: String = "",
    val web1: String = "",
    val web2: String = "",
    val maddr1: String = "",
    val maddr2: String = "",
    val getPoint: Long = 0,
    val usePoint: Long = 0,
    val useStampItem: List<Stamp> = emptyList(),
    val version: String = "",
    val urlList: List<UrlListItem> = emptyList()
) {

    /**
     * Declared in the body rather than the constructor, so it is left out of equals, hashCode,
     * toString and copy; only code inside Event0 can set it, and it starts at 0.
     */
    var eventId = 0
        private set
}
