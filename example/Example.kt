/*
 * Runs the whole client flow once from the command line: it registers a parent account with a code
 * typed on standard input, authenticates this device as a child terminal, lists the apps and saves
 * the first app's file into the working directory. The steps must run in this order, because the
 * per-API services at the end use the URL table that setApiUrlList installs. Without that table
 * they would go to ApiConst.baseUrl instead of the URL given as an argument.
 */
package jp.co.valmetra.violet.example

import java.io.File
import kotlin.system.exitProcess
import jp.co.valmetra.violet.api.ApiClient
import jp.co.valmetra.violet.api.ApiConst
import jp.co.valmetra.violet.api.params.AuthRegisterRequestParam
import jp.co.valmetra.violet.api.params.AuthRequestBody
import jp.co.valmetra.violet.api.params.AuthRequestParam
import jp.co.valmetra.violet.api.params.ChildAuthParam
import jp.co.valmetra.violet.api.params.DownloadRequestParam
import jp.co.valmetra.violet.api.params.Event11
import jp.co.valmetra.violet.api.params.Event12
import jp.co.valmetra.violet.api.params.Event7
import jp.co.valmetra.violet.api.params.GetFileRequestParam
import jp.co.valmetra.violet.api.params.TermAuth
import kotlinx.coroutines.runBlocking

/**
 * ライブラリの使用例: 親のアカウント登録、子供端末認証、アプリ一覧の取得とダウンロード
 *
 * 引数: ベースURL メールアドレス パスワード MACアドレス
 */
fun main(args: Array<String>) = runBlocking {
    // The destructuring throws outside the try when fewer than four arguments are given, so that
    // case does not end with exit status 1.
    val (baseUrl, name, password, mac) = args
    try {
        val service = ApiClient.service(baseUrl)
        val auth = AuthRequestParam(AuthRequestBody(1, 0, name, password, mac))
        service.postAuth(auth)
        print("確認番号: ")
        val code = readln().trim()
        service.postRegisterAuth(AuthRegisterRequestParam(auth.setAuth, Event11(11, code)))

        val event0 = service.postChildAuth(ChildAuthParam(name, mac)).event0
        ApiClient.setApiUrlList(event0.urlList.associate { it.apiNo to it.url })

        val apps = ApiClient.service(ApiConst.ApiNo.Download).postDownload(DownloadRequestParam(name, mac, Event7())).event8.appInfo
        apps.forEach { println("${it.appName} ${it.version()}") }

        // When the app list is empty, first() throws, and the catch below turns that into exit
        // status 1.
        val app = apps.first()
        val event12 = Event12(apkFile = app.apkFile, apiKey = app.apiKey)
        val bytes = ApiClient.service(ApiConst.ApiNo.GetFile).postGetFile(GetFileRequestParam(TermAuth(2, 12, name, mac), event12)).bytes()
        File(app.versionedFileName()).writeBytes(bytes)
        println("${app.versionedFileName()}: ${bytes.size} bytes")
    } catch (e: Exception) {
        println(e.message)
        exitProcess(1)
    }
}
