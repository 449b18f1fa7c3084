package com.elvatia.android.wallet

import com.elvatia.android.Api
import com.elvatia.android.ApiClient
import com.elvatia.android.ApiException
import com.elvatia.android.SessionManager
import com.elvatia.android.data.model.BankInfo
import com.elvatia.android.data.model.SpinResult
import com.elvatia.android.data.model.User
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Replies the stand-in never gives (a server answering "balance", an error, a non-JSON page), from a fixed-answer server. */
@RunWith(RobolectricTestRunner::class)
class ReplyParsingTest {
    private val bodies = mutableMapOf<String, String>()
    private fun data(act: String, d: String) { bodies[act] = """{"code":0,"msg":"","data":$d}""" }

    @Test fun bankIndexFallbackAndSpinBalanceUpdate() = runBlocking {
        val srv = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        srv.createContext("/") { ex ->
            ex.requestBody.readAllBytes()
            val b = bodies.getValue(ex.requestURI.query.substringAfter("act=").substringBefore('&')).toByteArray()
            ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) }
        }
        srv.start()
        try {
            ApiClient.setServerUrl("http://127.0.0.1:${srv.address.port}")
            data("bank.index", """{"balance":7,"points":3,"gold_to_points_rate":0.1,"points_to_gold_rate":9}""")
            assertEquals(BankInfo(7, 3, 0.1, 9.0), Api.bankIndex())
            data("bank.index", """{"gold":5,"balance":7}""")
            assertEquals(BankInfo(5, 0, 0.0, 0.0), Api.bankIndex())
            bodies["bank.index"] = "<html>busy</html>"
            val e = assertThrows(ApiException::class.java) { runBlocking { Api.bankIndex() } }
            assertTrue(e.message!!.startsWith("服务器返回异常"))

            SessionManager.setUser(User(id = 1, nickname = "n", coin = 100))
            data("game.spin", """{"win_pos":3,"mult":5,"win":true,"reward":50,"gold":140}""")
            assertEquals(SpinResult(3, 5, true, 50, 140), Api.playSpin(10, 3))
            assertEquals(User(id = 1, nickname = "n", coin = 140), SessionManager.currentUser)
            bodies["game.spin"] = """{"code":1,"msg":"金币不足","data":{}}"""
            assertEquals("金币不足", assertThrows(ApiException::class.java) { runBlocking { Api.playSpin(500, 1) } }.message)
            assertEquals(140L, SessionManager.currentUser.coin)
        } finally { srv.stop(0) }
    }
}
