package jp.co.valmetra.violet.api.params

/**
 * イベントデータ。
 */
class EventRequest {
}
