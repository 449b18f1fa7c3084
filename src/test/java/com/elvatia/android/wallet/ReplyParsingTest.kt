/*
 * Checks how Api.bankIndex reads bank.index replies with unusual fields. A loopback HttpServer
 * answers each call with a canned body chosen by the act in the query string.
 */
package com.elvatia.android.wallet

import com.elvatia.android.Api
import com.elvatia.android.ApiClient
import com.elvatia.android.data.model.BankInfo
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Replies the stand-in never gives (a server answering "balance" or leaving out the rates), from a fixed-answer server. */
@RunWith(RobolectricTestRunner::class)
class ReplyParsingTest {
    private val bodies = mutableMapOf<String, String>()
    /**
     * Wraps the data in the success envelope with code 0 and an empty msg.
     */
    private fun data(act: String, d: String) { bodies[act] = """{"code":0,"msg":"","data":$d}""" }

    @Test fun bankIndexFallback() = runBlocking {
        // Port 0 lets the system pick a free loopback port, which is read back below.
        val srv = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        srv.createContext("/") { ex ->
            ex.requestBody.readAllBytes()
            // The act is the query text between "act=" and the next '&'; getValue throws for an
            // act with no canned body, which fails that call.
            val b = bodies.getValue(ex.requestURI.query.substringAfter("act=").substringBefore('&')).toByteArray()
            ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) }
        }
        srv.start()
        try {
            ApiClient.setServerUrl("http://127.0.0.1:${srv.address.port}")
            data("bank.index", """{"balance":7,"points":3,"gold_to_points_rate":0.1,"points_to_gold_rate":9}""")
            // With no "gold" field, the "balance" value of 7 is read as gold.
            assertEquals(BankInfo(7, 3, 0.1, 9.0), Api.bankIndex())
            data("bank.index", """{"gold":5,"balance":7}""")
            // "gold" wins over "balance"; missing points and rates read as 0 and 0.0.
            assertEquals(BankInfo(5, 0, 0.0, 0.0), Api.bankIndex())
        } finally { srv.stop(0) }
    }
}
