/*
 * Wraps an API call outcome as Success carrying the data or Error carrying an exception. The extra
 * Error constructors turn a server error id into a ServerErrorException with its message from
 * ApiConst.
 */
package jp.co.valmetra.violet.api

import jp.co.valmetra.violet.api.params.AuthReplyBody
import jp.co.valmetra.violet.api.params.NormalReply

/**
 * api request result wrapper
 */
sealed class Result<out T: Any>
{

	data class Success<out T: Any>(val data: T): Result<T>()

	class Error(val exception: Exception): Result<Nothing>() {

		constructor(authReply: AuthReplyBody) :
				this(ServerErrorException(authReply.reasonId))

		constructor(normalReply: NormalReply) :
				this(ServerErrorException(normalReply.errorId))

		constructor(errorId: String) :
				this(ServerErrorException(errorId))


	}

	/**
	 * The when needs no else branch because the sealed class has only these two subclasses.
	 */
	override fun toString(): String {
		return when(this){
			is Success -> "Success[data=$data]"
			is Error -> "Error[exception=$exception]"
		}
	}

}
