/*
 * Drives the account and child-terminal APIs against StubServer behind a MockWebServer, checking
 * both the successful flows and the error codes the stub sends back. Each test instance gets its
 * own temp folder with one app file, its own stub and server, and a service pointed at that
 * server. Registration comes first in most tests, because the stub only keeps accounts confirmed
 * with the code it recorded in mailedCodes. Routed services need the URL table that childAuth
 * installs.
 */
package jp.co.valmetra.violet.api

import java.io.File
import java.nio.file.Files
import jp.co.valmetra.violet.api.params.AuthRegisterRequestParam
import jp.co.valmetra.violet.api.params.AuthRequestBody
import jp.co.valmetra.violet.api.params.AuthRequestParam
import jp.co.valmetra.violet.api.params.AuthSubAddressRequestParam
import jp.co.valmetra.violet.api.params.ChildAuthParam
import jp.co.valmetra.violet.api.params.DeleteChildDataRequestParam
import jp.co.valmetra.violet.api.params.DownloadRequestParam
import jp.co.valmetra.violet.api.params.Event1
import jp.co.valmetra.violet.api.params.Event11
import jp.co.valmetra.violet.api.params.Event12
import jp.co.valmetra.violet.api.params.Event2
import jp.co.valmetra.violet.api.params.Event7
import jp.co.valmetra.violet.api.params.GetCommunicationCertRequestParam
import jp.co.valmetra.violet.api.params.GetFileRequestParam
import jp.co.valmetra.violet.api.params.GetProfileRequestParam
import jp.co.valmetra.violet.api.params.ProfileSettingRequestParam
import jp.co.valmetra.violet.api.params.SendAppDataRequestParam
import jp.co.valmetra.violet.api.params.Stamp
import jp.co.valmetra.violet.api.params.TermAuth
import jp.co.valmetra.violet.stub.StubServer
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockWebServer
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

/**
 * サーバーの代役を相手に、アカウントと子供端末の各APIを呼ぶテスト
 */
class ServiceJobsTest {

    private val name = "parent@example.com"
    private val mac = "02:00:00:00:00:01"
    private val appsDir: File = Files.createTempDirectory("apps").toFile()
    /**
     * The name fits the stub's MAJOR_MINOR_APKFILE pattern, so the file lists as version 2.5 with
     * apkFile study.apk.
     */
    private val apk = File(appsDir, "2_5_study.apk").apply { writeBytes(byteArrayOf(1, 2, 3, 4, 5)) }
    private val stub = StubServer(appsDir)
    /**
     * The stub answers every request in place of a response queue, and start() binds the port that
     * server.url reports for the service below.
     */
    private val server = MockWebServer().apply { dispatcher = stub; start() }
    private val service = ApiClient.service(server.url("/").toString())

    @AfterTest
    fun tearDown() {
        // Clears the process-wide URL table that childAuth set.
        ApiClient.setApiUrlList(emptyMap())
        server.shutdown()
        appsDir.deleteRecursively()
    }

    /**
     * The name stays the same in every call, so requests match what the stub stored under that
     * name; the password and MAC vary for the change and exchange tests.
     */
    private fun auth(password: String = "secret", mac: String = this.mac) =
        AuthRequestParam(AuthRequestBody(1, 0, name, password, mac))

    /**
     * Reads the code the stub last recorded for the address; getValue throws if nothing was mailed
     * there.
     */
    private fun code(auth: AuthRequestParam, address: String = name) =
        AuthRegisterRequestParam(auth.setAuth, Event11(11, stub.mailedCodes.getValue(address)))

    private suspend fun register() {
        service.postAuth(auth())
        service.postRegisterAuth(code(auth()))
    }

    /** 子供端末を認証し、返されたURL一覧を設定する */
    private suspend fun childAuth() {
        val event0 = service.postChildAuth(ChildAuthParam(name, mac)).event0
        ApiClient.setApiUrlList(event0.urlList.associate { it.apiNo to it.url })
    }

    /** 認証されていない端末として断られる */
    private suspend fun assertChildAuthRefused() = assertEquals(ApiConst.getErrorMessage("E13"),
        assertFailsWith<ServerErrorException> { service.postChildAuth(ChildAuthParam(name, mac)) }.message)

    /**
     * EventRequest is routed through the URL table, so it works only after childAuth; the returned
     * event0 reflects the account's current state in the stub.
     */
    private suspend fun communicationData() = ApiClient.service(ApiConst.ApiNo.EventRequest)
        .postEventRequestGetCommunicationCert(GetCommunicationCertRequestParam(name, mac)).event0

    @Test
    fun registerWithTheMailedCode() = runBlocking {
        service.postAuth(auth())
        // A wrong code leaves the pending registration in place, so the right code still succeeds
        // afterwards with result 0.
        val wrong = AuthRegisterRequestParam(auth().setAuth, Event11(11, "wrong"))
        val error = assertFailsWith<ServerErrorException> { service.postRegisterAuth(wrong) }
        assertEquals(ApiConst.getErrorMessage("E07"), error.message)
        assertEquals(0, service.postRegisterAuth(code(auth())).setAuthReply.result)
    }

    @Test
    fun changePasswordWithTheMailedCode() = runBlocking {
        register()
        service.postChangePassword(auth("newpass"))
        service.postRegisterChangePassword(code(auth("newpass")))
        // After the change is confirmed, the old password is refused for exchange and the new one
        // works.
        assertFailsWith<ServerErrorException> { service.postExchange(auth("secret", "02:00:00:00:00:02")) }
        service.postExchange(auth("newpass", "02:00:00:00:00:02"))
        Unit
    }

    @Test
    fun moveToANewTablet() = runBlocking {
        register()
        val newMac = "02:00:00:00:00:02"
        // Exchange moves the account to the new MAC, so the new tablet passes child auth while the
        // old MAC is refused with E13.
        assertEquals(name, service.postExchange(auth(mac = newMac)).event0.maddr1)
        assertEquals(0, service.postChildAuth(ChildAuthParam(name, newMac)).normalReply.result)
        assertChildAuthRefused()
    }

    @Test
    fun deleteAuth() = runBlocking {
        register()
        service.postDeleteAuth(auth())
        assertChildAuthRefused()
    }

    @Test
    fun addConfirmAndDeleteASubAddress() = runBlocking {
        register()
        val sub = "sub@example.com"
        // The code mailed to the sub address, not the one sent to the parent, confirms it; once
        // confirmed, it shows up as maddr2.
        service.postAuthSubAddress(AuthSubAddressRequestParam(auth().setAuth, AuthSubAddressRequestParam.Event(4, sub, "")))
        val code = stub.mailedCodes.getValue(sub)
        service.postRegisterSubAddress(AuthSubAddressRequestParam(auth().setAuth, AuthSubAddressRequestParam.Event(11, sub, code)))
        childAuth()
        assertEquals(sub, communicationData().maddr2)

        val delete = AuthSubAddressRequestParam(auth().setAuth, AuthSubAddressRequestParam.Event(5, sub, ""))
        service.postDeleteSubAddress(delete)
        // Deleting a second time fails, since no sub address is left and the stub answers E06.
        val error = assertFailsWith<ServerErrorException> { service.postDeleteSubAddress(delete) }
        assertEquals(ApiConst.getErrorMessage("E06"), error.message)
    }

    @Test
    fun childAuthHandsBackTheUrlList() = runBlocking {
        // Before registration, the device is refused.
        assertChildAuthRefused()
        register()
        childAuth()
        // The stub lists its own base URL for every API number, so after childAuth all routed
        // services go to this server.
        assertEquals(server.url("/").toString(), ApiClient.getUrl(ApiConst.ApiNo.GetFile.ordinal))
        assertEquals(name, communicationData().maddr1)
    }

    @Test
    fun setAndReadTheProfile() = runBlocking {
        register()
        childAuth()
        val profile = Event1(kidsName = "はな", nickname = "はなちゃん", birthday = "2018-04-01")
        ApiClient.service(ApiConst.ApiNo.Profile).postProfile(ProfileSettingRequestParam(TermAuth(2, 2, name, mac), profile))
        val read = ApiClient.service(ApiConst.ApiNo.EventRequestGetProfile).postEventRequestGetProfile(GetProfileRequestParam(name, mac))
        assertEquals(profile, read.event1)
    }

    @Test
    fun progressRaisesPointsAndDeleteChildDataResetsThem() = runBlocking {
        register()
        childAuth()
        val notice = ApiClient.service(ApiConst.ApiNo.AppNoticeData)
        // Points add up (10 + 5 = 15) and stamp counts merge by id (1 + 2 = 3 for "a").
        notice.postAppNoticeData(SendAppDataRequestParam(name, mac, Event2("1", "1", 10, listOf(Stamp("a", 1)))))
        notice.postAppNoticeData(SendAppDataRequestParam(name, mac, Event2("1", "2", 5, listOf(Stamp("a", 2)))))
        val raised = communicationData()
        assertEquals(15, raised.getPoint)
        assertEquals(listOf(Stamp("a", 3)), raised.useStampItem)

        // Deleting child data zeroes the points and stamps but keeps the account, so
        // communicationData still succeeds afterwards.
        ApiClient.service(ApiConst.ApiNo.DeleteChildAuth)
            .postDeleteChildData(DeleteChildDataRequestParam(DeleteChildDataRequestParam.Body(name, mac)))
        val reset = communicationData()
        assertEquals(0, reset.getPoint)
        assertEquals(emptyList(), reset.useStampItem)
    }

    @Test
    fun listAndDownloadTheApps() = runBlocking {
        register()
        childAuth()
        // The single app carries its key, and GetFile sends apkFile and apiKey back to get the
        // file's bytes.
        val apps = ApiClient.service(ApiConst.ApiNo.Download).postDownload(DownloadRequestParam(name, mac, Event7())).event8.appInfo
        val app = apps.single()
        assertEquals("2.5", app.version())
        assertEquals(apk.name, app.versionedFileName())

        val getFile = ApiClient.service(ApiConst.ApiNo.GetFile)
        val file = getFile.postGetFile(GetFileRequestParam(TermAuth(2, 12, name, mac), Event12(apkFile = app.apkFile, apiKey = app.apiKey)))
        assertContentEquals(apk.readBytes(), file.bytes())
        // A key that matches no app gets a 404, which the client raises as HttpErrorException.
        val wrongKey = GetFileRequestParam(TermAuth(2, 12, name, mac), Event12(apkFile = app.apkFile, apiKey = "wrong"))
        assertEquals(404, assertFailsWith<HttpErrorException> { getFile.postGetFile(wrongKey) }.code)
    }
}
