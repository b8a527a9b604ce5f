/*
 * アプリのサーバーの代役 (stand-in for the app's server, which can't be had here).
 *
 * 実際のサーバーではない: 受けたリクエストだけからメモリ上で処理し、
 * 確認番号のメールはコンソールに出力する。HTTPは MockWebServer に任せる。
 */
package jp.co.valmetra.violet.stub

import com.google.gson.JsonParser
import java.io.File
import java.net.InetAddress
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import jp.co.valmetra.violet.api.ApiClient
import jp.co.valmetra.violet.api.ApiConst
import jp.co.valmetra.violet.api.params.AppInfo
import jp.co.valmetra.violet.api.params.AuthRegisterRequestParam
import jp.co.valmetra.violet.api.params.AuthReply
import jp.co.valmetra.violet.api.params.AuthReplyBody
import jp.co.valmetra.violet.api.params.AuthRequestBody
import jp.co.valmetra.violet.api.params.AuthRequestParam
import jp.co.valmetra.violet.api.params.AuthSubAddressRequestParam
import jp.co.valmetra.violet.api.params.ChildAuthResponse
import jp.co.valmetra.violet.api.params.DeleteChildDataResponse
import jp.co.valmetra.violet.api.params.DownloadResponse
import jp.co.valmetra.violet.api.params.Event0
import jp.co.valmetra.violet.api.params.Event1
import jp.co.valmetra.violet.api.params.Event8
import jp.co.valmetra.violet.api.params.ExchangeResponse
import jp.co.valmetra.violet.api.params.GetCommunicationCertResponse
import jp.co.valmetra.violet.api.params.GetFileRequestParam
import jp.co.valmetra.violet.api.params.GetProfileResponse
import jp.co.valmetra.violet.api.params.NormalReply
import jp.co.valmetra.violet.api.params.ProfileSettingRequestParam
import jp.co.valmetra.violet.api.params.ProfileSettingResponse
import jp.co.valmetra.violet.api.params.SendAppDataRequestParam
import jp.co.valmetra.violet.api.params.SendAppDataResponse
import jp.co.valmetra.violet.api.params.Stamp
import jp.co.valmetra.violet.api.params.TermAuth
import jp.co.valmetra.violet.api.params.UrlListItem
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/**
 * サーバーの代役
 *
 * @param appsDir ダウンロードできるアプリのフォルダ(ファイル名は MAJOR_MINOR_APKFILE)
 */
class StubServer(appsDir: File) : Dispatcher() {

    /** アカウント */
    private class Account(var password: String, var mac: String) {
        val authDate = today()
        var lastDate = ""
        var subAddress = ""
        var getPoint = 0L
        val stamps = mutableMapOf<String, Int>()
        var profile = Event1()
    }

    private val gson = ApiClient.gson
    private val accounts = mutableMapOf<String, Account>()

    /** 確認待ちの登録・パスワード変更・サブアドレス(認証名がキー) */
    private val pendingAuth = mutableMapOf<String, AuthRequestBody>()
    private val pendingPassword = mutableMapOf<String, String>()
    private val pendingSubAddress = mutableMapOf<String, String>()

    /** アドレスごとに最後にメールした確認番号 */
    val mailedCodes = ConcurrentHashMap<String, String>()

    /** アプリとそのファイル(apiKeyは起動ごとに作る) */
    private val apps = appsDir.listFiles().orEmpty().sortedBy { it.name }.mapNotNull { file ->
        val (major, minor, apkFile) = Regex("(\\d+)_(\\d+)_(.+)").matchEntire(file.name)?.destructured
            ?: return@mapNotNull null
        val update = Instant.ofEpochMilli(file.lastModified()).atZone(ZoneId.systemDefault()).toLocalDate()
        AppInfo(major, minor, update.toString(), apkFile, apkFile.substringBeforeLast('.'), "",
            UUID.randomUUID().toString(), "") to file
    }

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.path.orEmpty().removePrefix("/")
        val body = request.body.readUtf8()
        val baseUrl = request.requestUrl!!.resolve("/").toString()
        return when (path.substringBefore('/')) {
            "auth" -> auth(path, body, baseUrl)
            "term", "event" -> term(path, body, baseUrl)
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun auth(path: String, body: String, baseUrl: String): MockResponse {
        val auth = gson.fromJson(body, AuthRequestParam::class.java).setAuth
        val name = auth.authName
        val account = accounts[name]
        val error = when (path) {
            "auth/0" -> when {
                account != null -> "E11"
                accounts.values.any { it.mac == auth.authMac } -> "E03"
                else -> {
                    pendingAuth[name] = auth
                    mail(name)
                    null
                }
            }
            "auth/0/11" -> {
                val pending = pendingAuth[name]
                when {
                    pending == null -> "E01"
                    !codeMatches(name, body) -> "E07"
                    else -> {
                        accounts[name] = Account(pending.authPassword, pending.authMac)
                        pendingAuth.remove(name)
                        null
                    }
                }
            }
            "auth/1" -> if (account?.mac != auth.authMac) "E10" else {
                pendingPassword[name] = auth.authPassword
                mail(name)
                null
            }
            "auth/1/11" -> {
                val password = pendingPassword[name]
                when {
                    account == null || password == null -> "E01"
                    !codeMatches(name, body) -> "E07"
                    else -> {
                        account.password = password
                        pendingPassword.remove(name)
                        null
                    }
                }
            }
            "auth/2" -> if (account == null || account.password != auth.authPassword) "E10" else {
                account.mac = auth.authMac
                return json(ExchangeResponse(authReply(auth, null), event0(name, account, baseUrl)))
            }
            "auth/3" -> if (!matches(account, auth)) "E10" else {
                accounts.remove(name)
                null
            }
            "auth/4", "auth/4/11", "auth/5" -> if (!matches(account, auth)) "E10" else subAddress(path, body, account!!)
            else -> return MockResponse().setResponseCode(404)
        }
        return json(AuthReply(authReply(auth, error)))
    }

    /** サブアドレスの追加・確認・削除 */
    private fun subAddress(path: String, body: String, account: Account): String? {
        val param = gson.fromJson(body, AuthSubAddressRequestParam::class.java)
        val name = param.setAuth.authName
        return when (path) {
            "auth/4" -> if (account.subAddress.isNotEmpty()) "E05" else {
                pendingSubAddress[name] = param.event11.subEmail
                mail(param.event11.subEmail)
                null
            }
            "auth/4/11" -> {
                val address = pendingSubAddress[name]
                when {
                    address == null -> "E06"
                    param.event11.authCode != mailedCodes[address] -> "E07"
                    else -> {
                        account.subAddress = address
                        pendingSubAddress.remove(name)
                        null
                    }
                }
            }
            else -> if (account.subAddress.isEmpty()) "E06" else {
                account.subAddress = ""
                null
            }
        }
    }

    private fun term(path: String, body: String, baseUrl: String): MockResponse {
        val termAuth = gson.fromJson(JsonParser.parseString(body).asJsonObject["term_auth"], TermAuth::class.java)
        val name = termAuth.authName
        val account = accounts[name]?.takeIf { it.mac == termAuth.authMac }
            ?: return json(SendAppDataResponse(normalReply(termAuth, "E13")))  // normal_reply だけの応答
        val ok = normalReply(termAuth, null)
        return when (path) {
            "term/0" -> {
                account.lastDate = today()
                json(ChildAuthResponse(event0(name, account, baseUrl), ok))
            }
            "term/1" -> {
                account.getPoint = 0
                account.stamps.clear()
                account.profile = Event1()
                json(DeleteChildDataResponse(ok))
            }
            "term/3/0" -> json(GetCommunicationCertResponse(ok, event0(name, account, baseUrl)))
            "term/3/1" -> json(GetProfileResponse(ok, account.profile))
            "event/1" -> {
                account.profile = gson.fromJson(body, ProfileSettingRequestParam::class.java).event1
                json(ProfileSettingResponse(ok))
            }
            "event/2" -> {
                val event2 = gson.fromJson(body, SendAppDataRequestParam::class.java).event2
                account.getPoint += event2.apliPoint
                event2.apliStampItem.forEach { account.stamps.merge(it.stampItemId, it.count, Int::plus) }
                json(SendAppDataResponse(ok))
            }
            "event/7" -> {
                val appInfo = apps.map { it.first.copy(url = baseUrl + "event/12") }
                json(DownloadResponse(ok, Event8(appCount = appInfo.size, appInfo = appInfo)))
            }
            "event/12" -> {
                val event12 = gson.fromJson(body, GetFileRequestParam::class.java).event12
                val file = apps.firstOrNull { it.first.apkFile == event12.apkFile && it.first.apiKey == event12.apiKey }
                    ?.second ?: return MockResponse().setResponseCode(404)
                MockResponse().setHeader("Content-Type", "application/octet-stream")
                    .setBody(Buffer().write(file.readBytes()))
            }
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun event0(name: String, account: Account, baseUrl: String) = Event0(
        appCount = apps.size,
        authDate = account.authDate,
        lastDate = account.lastDate,
        maddr1 = name,
        maddr2 = account.subAddress,
        getPoint = account.getPoint,
        useStampItem = account.stamps.map { Stamp(it.key, it.value) },
        urlList = ApiConst.ApiNo.values().map { UrlListItem(it.ordinal, baseUrl) }
    )

    private fun matches(account: Account?, auth: AuthRequestBody) =
        account != null && account.password == auth.authPassword && account.mac == auth.authMac

    private fun codeMatches(address: String, body: String) =
        gson.fromJson(body, AuthRegisterRequestParam::class.java).event11.authCode == mailedCodes[address]

    private fun mail(address: String) {
        val code = "%06d".format(kotlin.random.Random.nextInt(1_000_000))
        mailedCodes[address] = code
        println("mail to $address: $code")
    }

    private fun authReply(auth: AuthRequestBody, error: String?) = AuthReplyBody(
        auth.packetId, auth.authKinds, if (error == null) 0 else 1, error.orEmpty(), error?.let(ApiConst::getErrorMessage).orEmpty()
    )

    private fun normalReply(termAuth: TermAuth, error: String?) = NormalReply(
        termAuth.packetId, termAuth.authKinds, termAuth.personalId, if (error == null) 0 else 1,
        error?.let(ApiConst::getErrorMessage).orEmpty(), 0, 0, error.orEmpty()
    )

    private fun json(body: Any) = MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    private companion object {
        fun today() = LocalDate.now().toString()
    }
}

/**
 * 代役のサーバーを起動する
 *
 * 引数: ポート(既定 8080) アプリのフォルダ(既定 stubs/apps)
 */
fun main(args: Array<String>) {
    val server = MockWebServer()
    server.dispatcher = StubServer(File(args.getOrElse(1) { "stubs/apps" }))
    server.start(InetAddress.getByName("127.0.0.1"), args.getOrElse(0) { "8080" }.toInt())
    println("stub server: ${server.url("/")}")
    Thread.currentThread().join()
}
