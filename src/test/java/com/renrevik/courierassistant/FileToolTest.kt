/*
 * Runs an Apache FtpServer on a free local port with two users who share a temporary home folder;
 * only one of them has write permission. The tests call FileTool.uploadFile against it. They check
 * that the bytes arrive unchanged in a subfolder the upload creates, and that a refused store or a
 * refused login returns false and leaves no file or folder behind. The server starts before each
 * test and stops after it.
 */
package com.renrevik.courierassistant

import org.apache.ftpserver.FtpServer
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.ftplet.Authority
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.usermanager.impl.BaseUser
import org.apache.ftpserver.usermanager.impl.WritePermission
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.ByteArrayInputStream
import java.io.File
import java.net.ServerSocket

class FileToolTest {
    @get:Rule
    val home = TemporaryFolder()
    private lateinit var server: FtpServer
    private var port = 0

    @Before
    fun startServer() {
        // Binding port 0 lets the OS pick a free port; the socket is closed right away, and only
        // the number is passed on to the listener.
        port = ServerSocket(0).use { it.localPort }
        val factory = FtpServerFactory()
        factory.addListener("default", ListenerFactory().apply { port = this@FileToolTest.port }.createListener())
        val user = BaseUser()
        user.name = "courier"
        user.password = "secret"
        user.homeDirectory = home.root.absolutePath
        // Only this user gets WritePermission; the reader user has no authorities, so the server
        // refuses its stores.
        user.authorities = listOf<Authority>(WritePermission())
        factory.userManager.save(user)
        factory.userManager.save(BaseUser().apply { name = "reader"; password = "secret"; homeDirectory = home.root.absolutePath })
        server = factory.createServer()
        server.start()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun uploadsIntoAFolderItCreates() {
        // The bytes include 0, 10 and 13, so any transfer that rewrote line endings would fail the
        // byte comparison.
        val bytes = byteArrayOf(1, 2, 3, 0, 10, 13)
        assertTrue(FileTool.uploadFile("127.0.0.1", port, "courier", "secret", "uploadimage", "sign.png", ByteArrayInputStream(bytes)))
        assertArrayEquals(bytes, File(home.root, "uploadimage/sign.png").readBytes())
    }

    @Test
    fun refusedStoreReturnsFalse() {
        assertFalse(FileTool.uploadFile("127.0.0.1", port, "reader", "secret", "uploadimage", "sign.png", ByteArrayInputStream(byteArrayOf(1))))
        // The store is refused, so no file exists afterwards.
        assertFalse(File(home.root, "uploadimage/sign.png").exists())
    }

    @Test
    fun refusedLoginReturnsFalse() {
        assertFalse(FileTool.uploadFile("127.0.0.1", port, "courier", "wrong", "uploadimage", "sign.png", ByteArrayInputStream(byteArrayOf(1))))
        // Even the folder must not exist, so uploadFile must not create it before the login
        // succeeds.
        assertFalse(File(home.root, "uploadimage").exists())
    }
}
