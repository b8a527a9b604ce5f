/*
 * Uses the same busy-server message as HttpErrorException, but without the appended codes.
 */
package jp.co.valmetra.violet.api

class TimeoutException: Exception("只今サーバーが混み合っております。\nしばらく時間をおいてから、もう一度おこなってください。")
