/*
 * Turns a server error code into an exception whose message comes from ApiConst.getErrorMessage.
 */
package jp.co.valmetra.violet.api

class ServerErrorException(code: String):Exception(
	ApiConst.getErrorMessage(code)
)
