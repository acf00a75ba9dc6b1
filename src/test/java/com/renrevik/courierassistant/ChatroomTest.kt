/*
 * Runs the chat room and its settings screen under Robolectric against the service rule's local
 * server and a local chat socket server. Tests seed the chat and chatuser tables and the upload
 * directory, start an activity, and wait for background loads, sends and uploads by polling with
 * waitUntil, which also idles the main looper. Avatars are fetched over HTTP through proxy
 * properties pointed at the rule's port, and the camera and album are played by feeding results to
 * the activity that was started. System properties a test sets are cleared in finally so they do
 * not leak into other tests.
 */
package com.renrevik.courierassistant

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.renrevik.trychatroomsecond.ChatroomWebService
import com.renrevik.trychatroomsecond.FirstClass
import com.renrevik.trychatroomsecond.SecondClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import standin.chat.ChatSocketServer
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ChatroomTest {
    /**
     * Gives each test a local server: server.table reads and seeds its tables, uploadDir holds
     * files uploaded to it, and port is where it listens.
     */
    @get:Rule
    val service = SoapServiceRule()
    private val server get() = service.server
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Polls every 20 ms, idling the main looper between checks so posted UI work runs, and fails
     * with "timed out" once the deadline passes; seconds = 15 gives a deadline 15000 ms ahead.
     */
    private fun waitUntil(seconds: Int = 5, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * One chat table row, using the column names the server stores.
     */
    private fun message(user: String, text: String, sent: String) =
        mapOf("UserName" to user, "Message" to text, "SendTime" to sent)

    /** What the layout does at the end of a pull: its spinner animation is not run here. */
    private fun pull(layout: SwipeRefreshLayout) {
        // Reads the private mListener field by reflection, so this depends on that field's name
        // inside SwipeRefreshLayout.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun chatRoomLoadsSendsAndRefreshesTheMessagesAndWritesToTheChatServer() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Saving settings first stores the own user name, whose rows later show as FirstClass.
        settings("ann").findViewById<Button>(R.id.saveButton).performClick()
        // The chatserver preference points the socket connection at this host.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("chatserver", "127.0.0.1").commit()
        server.table("chat").add(message("ann", "at the depot", "2026/12/16 14:05:09"))
        server.table("chat").add(message("bob", "running late", "2026/12/16 14:06:00"))
        server.uploadDir.mkdirs()
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", File(server.uploadDir, "bob.png"))
        // Java's http.proxyHost and http.proxyPort send plain HTTP requests to the rule's port, so
        // avatar downloads are answered from uploadDir.
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.port.toString())
        // Started before the activity so the send-text button has a listener to write to, and
        // stopped in finally.
        val chatServer = ChatSocketServer()
        try {
            val activity = Robolectric.buildActivity(ChatroomActivity::class.java).setup().get()
            val list = activity.findViewById<ListView>(R.id.chatListView)
            // The first load goes through the server on a background thread, hence the longer
            // wait.
            waitUntil(15) { list.adapter.count == 2 }
            val own = list.adapter.getItem(0) as FirstClass
            assertEquals("ann", own.name)
            // The stored send time comes back reformatted, with dashes and a 12-hour clock with AM
            // or PM, on the line after the text.
            assertEquals("at the depot\n2026-12-16 02:05:09 PM", own.message)
            // Own rows use the fixed mipmap icon rather than a downloaded avatar.
            assertEquals(R.mipmap.dog, own.icon)
            val other = list.adapter.getItem(1) as SecondClass
            // Avatars arrive after the row is listed, so the bitmap is awaited on its own.
            waitUntil { other.secondBitmap != null }
            // getView with no recycled view inflates a fresh row, which shows the bound sender
            // name.
            assertEquals("bob", list.adapter.getView(1, null, list).findViewById<TextView>(R.id.tv_name).text)

            activity.findViewById<EditText>(R.id.messageEditText).setText("on my way")
            activity.findViewById<Button>(R.id.btnSubmit).performClick()
            // The sent message is added to the list at once, before the server write completes.
            assertEquals(3, list.adapter.count)
            assertTrue((list.adapter.getItem(2) as FirstClass).message!!.startsWith("on my way\n"))
            waitUntil { server.table("chat").size == 3 }
            // SendTime is whatever the app wrote, so it is copied from the stored row, and the
            // rest must match exactly.
            assertEquals(message("ann", "on my way", server.table("chat")[2]["SendTime"]!!), server.table("chat")[2])

            activity.findViewById<EditText>(R.id.messageEditText).setText("parcel left at the door")
            activity.findViewById<Button>(R.id.btnSendText).performClick()
            // This button writes to the socket rather than the server table, and the chat server
            // must have received exactly this one text.
            waitUntil { chatServer.texts() == listOf("parcel left at the door") }

            server.table("chat").add(message("cat", "see you", "2026/12/16 14:10:00"))
            pull(activity.findViewById(R.id.swipeRefresh))
            // The refresh reloads the table, which now holds the row seeded after start.
            waitUntil(15) { list.adapter.count == 4 && (list.adapter.getItem(3) as SecondClass).name == "cat" }
        } finally {
            chatServer.stop()
            System.clearProperty("http.proxyHost")
            // Cleared so later tests in the same JVM do not route through a closed port.
            System.clearProperty("http.proxyPort")
        }
    }

    @Test
    fun chatRoomListsOthersRowsAtOnceEachWithItsSendersAvatar() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        server.uploadDir.mkdirs()
        for ((name, size) in listOf("bob" to 8, "cat" to 16)) {
            ImageIO.write(BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", File(server.uploadDir, "$name.png"))
        }
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.port.toString())
        try {
            val activity = Robolectric.buildActivity(ChatroomActivity::class.java).setup().get()
            // Waits for the first load to report success before rows are fed in directly.
            waitUntil { ShadowToast.showedToast("get chat data service successfully") }
            // Three rows from two senders, the first sender twice, in the JSON shape refreshData
            // reads.
            val rows = listOf("bob", "cat", "bob").joinToString(",") {
                "{\"id\":1,\"username\":\"$it\",\"message\":\"hi\",\"sendtime\":\"12/16/2026 02:05:09 PM\"}"
            }
            val started = System.currentTimeMillis()
            activity.refreshData("{\"rows\":[$rows]}")
            // refreshData must return within 2 s, so avatar downloads must not hold it up.
            assertTrue(System.currentTimeMillis() - started < 2000)
            val list = activity.findViewById<ListView>(R.id.chatListView)
            val avatars = { (0..2).map { (list.adapter.getItem(it) as SecondClass).secondBitmap?.width } }
            waitUntil { null !in avatars() }
            // Each row gets its own sender's avatar: widths 8, 16 and 8 match the image sizes
            // written above.
            assertEquals(listOf(8, 16, 8), avatars())
        } finally {
            System.clearProperty("http.proxyHost")
            System.clearProperty("http.proxyPort")
        }
    }

    @Test
    fun chatRoomLoadsOnceThePermissionsAreGrantedAndSendsUnderTheNameSetMeanwhile() {
        server.table("chat").add(message("bob", "running late", "2026/12/16 14:06:00"))
        val activity = Robolectric.buildActivity(ChatroomActivity::class.java).setup().get()
        // Without the camera grant the activity requests permissions and waits for the answer.
        val asked = shadowOf(activity).lastRequestedPermission
        // IntArray(3) is three zeros, each equal to PERMISSION_GRANTED, so all three requested
        // permissions count as granted.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(3))
        val list = activity.findViewById<ListView>(R.id.chatListView)
        waitUntil(15) { list.adapter.count == 1 }

        // The name is saved after the activity has started, and the send below must use it.
        settings("ann").findViewById<Button>(R.id.saveButton).performClick()
        activity.findViewById<EditText>(R.id.messageEditText).setText("on my way")
        activity.findViewById<Button>(R.id.btnSubmit).performClick()
        waitUntil { server.table("chat").size == 2 }
        assertEquals("ann", server.table("chat")[1]["UserName"])
        pull(activity.findViewById(R.id.swipeRefresh))
        // After the refresh the sent row lists as the own user's FirstClass.
        waitUntil(15) { list.adapter.count == 2 && list.adapter.getItem(1) is FirstClass }
    }

    @Test
    fun chatServiceCallsThatCannotReachTheServiceEndQuietly() {
        // Nothing listens on port 1 of the loopback host, so every call fails to connect.
        System.setProperty("soap.endpoint", "http://127.0.0.1:1")
        val web = ChatroomWebService(app)
        // A failed query returns an empty string, and the two writes must return without throwing.
        assertEquals("", web.getQueryWebservice())
        web.getUpdateDeliveryDataWebservice("R1", "dan", "C1", 1)
        web.getDeleteWebservice("C1")
    }

    @Test
    fun chatRoomAsksForAUserNameWhenNoneIsSet() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        Robolectric.buildActivity(ChatroomActivity::class.java).setup()
        // With no name saved, start-up prompts the user to set one.
        assertTrue(ShadowToast.showedToast("Please click setting button to set username"))
    }

    private fun settings(name: String): ChatroomSettingActivity {
        // Opens the settings screen with a name and password filled in but not yet saved.
        val activity = Robolectric.buildActivity(ChatroomSettingActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.usernameEditText).setText(name)
        activity.findViewById<EditText>(R.id.passwordEditText).setText("pw")
        return activity
    }

    private fun takePhoto(activity: Activity) {
        activity.findViewById<Button>(R.id.cameraButton).performClick()
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        val photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
        // Plays the camera app: the 40x40 bitmap returns as the thumbnail in the data extra.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", photo))
    }

    @Test
    fun chatSettingsSaveUploadAndRegisterTheUserWithACameraAvatar() {
        val activity = settings("ann")
        takePhoto(activity)
        // The avatar is kept locally as the user name plus .png, then uploaded in the background.
        assertTrue(File(activity.filesDir, "ann.png").isFile)
        waitUntil { File(server.uploadDir, "ann.png").isFile }

        activity.findViewById<Button>(R.id.saveButton).performClick()
        waitUntil { server.table("chatuser").isNotEmpty() }
        val user = server.table("chatuser").single()
        assertEquals("ann", user["UserName"])
        assertEquals("pw", user["Password"])
        // ImageLocation holds the uploaded file's path under uploadimage.
        assertEquals("uploadimage/ann.png", user["ImageLocation"])
        assertEquals("ann", app.getSharedPreferences("mysp", 0).getString("chatusername", null))
        // the next visit shows what was saved
        val again = Robolectric.buildActivity(ChatroomSettingActivity::class.java).setup().get()
        // The form is filled back in from what was saved.
        assertEquals("ann", again.findViewById<EditText>(R.id.usernameEditText).text.toString())
        again.findViewById<Button>(R.id.saveButton).performClick()
        // Saving again records the local avatar's file path as imagepath.
        assertEquals(File(activity.filesDir, "ann.png").path, app.getSharedPreferences("mysp", 0).getString("imagepath", null))

        activity.findViewById<Button>(R.id.backButton).performClick()
        // The back button finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun chatSettingsUploadAnAvatarChosenFromTheAlbum() {
        val chosen = File(app.cacheDir, "chosen.png")
        // A real PNG in the cache directory plays the picked image, and NATIVE graphics mode lets
        // it be decoded.
        ImageIO.write(BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", chosen)
        val activity = settings("bob")
        activity.findViewById<Button>(R.id.selectButton).performClick()
        val album = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, album.intent.action)
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.intent.data)
        // The picked image comes back as a file uri in the result data and is uploaded under the
        // user's name.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(chosen)))
        waitUntil { File(server.uploadDir, "bob.png").isFile }
    }

    @Test
    fun chatSettingsAskForAUserNameBeforeSavingOrTakingAnAvatar() {
        val activity = settings("")
        activity.findViewById<Button>(R.id.saveButton).performClick()
        assertEquals("Please input username before save data", ShadowToast.getTextOfLatestToast())
        takePhoto(activity)
        // An empty name blocks both saving and taking an avatar, each with its own toast.
        assertEquals("Please input username", ShadowToast.getTextOfLatestToast())
        // a name that can be no file name: no file, no upload, no crash
        activity.findViewById<EditText>(R.id.usernameEditText).setText("ann/b")
        takePhoto(activity)
        // The upload directory was never created, so nothing reached the server.
        assertFalse(server.uploadDir.exists())
    }
}
