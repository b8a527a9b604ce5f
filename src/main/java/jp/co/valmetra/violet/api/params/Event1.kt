/*
 * Holds the member profile fields sent together in one update; each string defaults to empty, flag
 * defaults to 0, and eventId is fixed at 1.
 */
package jp.co.valmetra.violet.api.params

/**
 * [会員更新][Api.URL_UPDATED_MEMBERT_INFO]
 * */
data class Event1(
    val kidsName: String? = "",
    val roomNickname: String? = "",
    val birthday: String? = "",
    val faveSumikkoId: String? = "",
    val hobby: String? = "",
    val faveFood: String? = "",
    val photo: String? = "",
    val kidsEmail: String? = "",
    val addEmail: String? = "",
    val nickname: String? = "",
    val freeItem: String = "",
    val flag: Int = 0
) {
    /**
     * Always 1, and declared in the body rather than the constructor, so the generated equals,
     * hashCode, toString and copy ignore it.
     */
    val eventId: Int = 1
}
