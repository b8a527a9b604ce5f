/*
 * Declares the server API as a Retrofit interface: each suspend method POSTs its argument as the
 * request body to a relative path and returns the decoded reply, so callers must run it inside a
 * coroutine. Paths under auth handle sign-in, passwords, exchange and sub-addresses, term handles
 * child and certificate or profile requests, and event handles notices, downloads, file fetch and
 * profile settings. Eight methods share AuthReply as their reply type, and two return the raw
 * ResponseBody.
 */
package jp.co.valmetra.violet.api

import jp.co.valmetra.violet.api.params.AuthRegisterRequestParam
import jp.co.valmetra.violet.api.params.AuthReply
import jp.co.valmetra.violet.api.params.AuthRequestParam
import jp.co.valmetra.violet.api.params.AuthSubAddressRequestParam
import jp.co.valmetra.violet.api.params.ChildAuthParam
import jp.co.valmetra.violet.api.params.ChildAuthResponse
import jp.co.valmetra.violet.api.params.DeleteChildDataRequestParam
import jp.co.valmetra.violet.api.params.DeleteChildDataResponse
import jp.co.valmetra.violet.api.params.DownloadRequestParam
import jp.co.valmetra.violet.api.params.DownloadResponse
import jp.co.valmetra.violet.api.params.ExchangeResponse
import jp.co.valmetra.violet.api.params.GetCommunicationCertRequestParam
import jp.co.valmetra.violet.api.params.GetCommunicationCertResponse
import jp.co.valmetra.violet.api.params.GetFileRequestParam
import jp.co.valmetra.violet.api.params.GetProfileRequestParam
import jp.co.valmetra.violet.api.params.GetProfileResponse
import jp.co.valmetra.violet.api.params.ProfileSettingRequestParam
import jp.co.valmetra.violet.api.params.ProfileSettingResponse
import jp.co.valmetra.violet.api.params.SendAppDataRequestParam

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Streaming

interface ApiService {

	@POST("auth/0")
	suspend fun postAuth(@Body body: AuthRequestParam): AuthReply

	/**
	 * Unlike auth/0, the body here is AuthRegisterRequestParam, which carries the same auth body
	 * together with an Event11.
	 */
	@POST("auth/0/11")
	suspend fun postRegisterAuth(@Body body: AuthRegisterRequestParam): AuthReply

	@POST("auth/3")
	suspend fun postDeleteAuth(@Body body: AuthRequestParam): AuthReply

	@POST("auth/1")
	suspend fun postChangePassword(@Body body: AuthRequestParam): AuthReply

	/**
	 * Takes the same combined auth and Event11 body as auth/0/11.
	 */
	@POST("auth/1/11")
	suspend fun postRegisterChangePassword(@Body body: AuthRegisterRequestParam): AuthReply

	/**
	 * The only auth call whose reply is ExchangeResponse rather than AuthReply.
	 */
	@POST("auth/2")
	suspend fun postExchange(@Body body: AuthRequestParam): ExchangeResponse

	@POST("auth/4")
	suspend fun postAuthSubAddress(@Body body: AuthSubAddressRequestParam): AuthReply

	@POST("auth/4/11")
	suspend fun postRegisterSubAddress(@Body body: AuthSubAddressRequestParam): AuthReply

	@POST("auth/5")
	suspend fun postDeleteSubAddress(@Body body: AuthSubAddressRequestParam): AuthReply

	@POST("term/0")
	suspend fun postChildAuth(@Body body: ChildAuthParam): ChildAuthResponse

	@POST("term/1")
	suspend fun postDeleteChildData(@Body body: DeleteChildDataRequestParam): DeleteChildDataResponse

	@POST("term/3/0")
	suspend fun postEventRequestGetCommunicationCert(@Body body: GetCommunicationCertRequestParam): GetCommunicationCertResponse

	@POST("term/3/1")
	suspend fun postEventRequestGetProfile(@Body body: GetProfileRequestParam): GetProfileResponse

	@POST("event/2")
	suspend fun postAppNoticeData(@Body body: SendAppDataRequestParam): ResponseBody

	@POST("event/7")
	suspend fun postDownload(@Body body: DownloadRequestParam): DownloadResponse

	@POST("event/12")
	@Streaming
	suspend fun postGetFile(@Body body: GetFileRequestParam): ResponseBody

	@POST("event/1")
	suspend fun postProfile(@Body body: ProfileSettingRequestParam): ProfileSettingResponse
}
