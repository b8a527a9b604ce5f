/*
 * Holds one progress update: menu ids, points, study totals, and ranking and stamp lists, with
 * eventId fixed at 2. A secondary constructor builds updates that carry only menu ids, points and
 * stamps.
 */
package jp.co.valmetra.violet.api.params

/**
 * 進捗状況更新
 * */
data class Event2(
    val mainMenuId: String,
    val subMenuId: String,
    val questions: Int,
    val apliPoint: Int,
    val totalAnswers: Int,
    val totalScore: Int,
    val totalStduySeconds: Int,
    val totalStduyCount: Int,
    val execList: String,
    val ranking: List<RankingConnectData>,
    val apliStampItem: List<Stamp>,
    val progress: Int,
    val answersKinds: Int
) {
    /**
     * Always 2, and declared in the body, so data-class equality and copy leave it out.
     */
    val eventId: Int = 2
    /**
     * Fills every count and total with 0, ranking with an empty list and execList with 24
     * comma-separated zeros, so callers supply only menu ids, points and stamps.
     */
    constructor(
        mainMenuId: String,
        subMenuId: String,
        apliPoint: Int,
        apliStampItem: List<Stamp>,
    ) : this(
        mainMenuId = mainMenuId,
        subMenuId = subMenuId,
        questions = 0,
        apliPoint = apliPoint,
        totalAnswers = 0,
        totalScore = 0,
        totalStduySeconds = 0,
        totalStduyCount = 0,
        execList = "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0",
        ranking = emptyList(),
        apliStampItem = apliStampItem,
        progress = 0,
        answersKinds = 0,
    )
}
