/*
 * Reports a failed HTTP status; the message ends with the code in parentheses.
 */
package jp.co.valmetra.violet.api

class HttpErrorException(val code: Int)
	: Exception("只今サーバーが混み合っております。\nしばらく時間をおいてから、もう一度おこなってください。（000）($code)")
