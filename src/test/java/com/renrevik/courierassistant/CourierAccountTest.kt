/*
 * Drives the login and registration screens under Robolectric against the SOAP service that
 * SoapServiceRule provides. It fills the EditText fields, presses the buttons, and checks the
 * latest toast, whether the activity finishes, and which intents it starts. Every call to login or
 * register builds a fresh activity. login does not return until one of its two toasts appears, but
 * register returns straight after the click, so each test waits for its own outcome. JUnit builds
 * a new test object for each test method, so every test gets its own rule instance, and any test
 * that logs in registers the account first.
 */
package com.renrevik.courierassistant

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CourierAccountTest {
    @get:Rule
    val service = SoapServiceRule()
    /**
     * A custom getter reads the rule's server on every access instead of caching it in a field.
     */
    private val server get() = service.server

    /**
     * The wait accepts either the success or the failure text, so the same helper serves both good
     * and bad credentials, and callers can assert on the toast and on isFinishing as soon as it
     * returns.
     */
    private fun login(email: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.usernameEditText).setText(email)
        activity.findViewById<EditText>(R.id.passwordEditText).setText(password)
        activity.findViewById<Button>(R.id.loginButton).performClick()
        val answers = listOf(activity.getString(R.string.loginsuccess), activity.getString(R.string.loginfail))
        waitUntil { ShadowToast.getTextOfLatestToast() in answers }
        return activity
    }

    /**
     * The fields go in this order: email, password, confirmation, courier name, mobile. Passing
     * fewer than five throws ArrayIndexOutOfBoundsException. The helper does not wait, because
     * validation toasts appear at once while service calls finish later.
     */
    private fun register(vararg fields: String): RegisterActivity {
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        listOf(R.id.emailEditText, R.id.passEditText, R.id.confirmEditText, R.id.courierEditText, R.id.mobileEditText)
            .forEachIndexed { i, id -> activity.findViewById<EditText>(id).setText(fields[i]) }
        activity.findViewById<Button>(R.id.submitButton).performClick()
        return activity
    }

    @Test
    fun registeredCourierLogsInAndTheCredentialsAreRemembered() {
        val registration = register("kim@example.com", "secret", "secret", "Kim", "0400111222")
        // The activity finishes only after a successful registration, so waiting on isFinishing is
        // what makes the following toast check valid.
        waitUntil { registration.isFinishing }
        assertEquals(registration.getString(R.string.registersuccess), ShadowToast.getTextOfLatestToast())

        assertTrue(login("kim@example.com", "secret").isFinishing)
        assertEquals(registration.getString(R.string.loginsuccess), ShadowToast.getTextOfLatestToast())

        // A brand-new LoginActivity shows the credentials from the last successful login, so they
        // must be stored somewhere that outlives the first activity.
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals("kim@example.com", again.findViewById<EditText>(R.id.usernameEditText).text.toString())
        assertEquals("secret", again.findViewById<EditText>(R.id.passwordEditText).text.toString())
        again.findViewById<Button>(R.id.resetButton).performClick()
        assertEquals("", again.findViewById<EditText>(R.id.usernameEditText).text.toString())
        assertEquals("", again.findViewById<EditText>(R.id.passwordEditText).text.toString())

        again.findViewById<Button>(R.id.registerButton).performClick()
        // Reading nextStartedActivity removes that intent from the queue, so the next read sees
        // only the intent from the forget button.
        assertEquals(RegisterActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        again.findViewById<Button>(R.id.forgetButton).performClick()
        val browser = shadowOf(again).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(Uri.parse("https://www.courier-service.example/forgetpassword.aspx"), browser.data)
    }

    @Test
    fun unknownPairShowsTheLoginFailure() {
        // Waiting for the registration to finish ensures the account exists, so the failure that
        // follows comes from the password alone.
        register("kim@example.com", "secret", "secret", "Kim", "0400111222").also { r -> waitUntil { r.isFinishing } }
        val activity = login("kim@example.com", "wrong")
        assertEquals(activity.getString(R.string.loginfail), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun serviceFailuresShowTheFailureAndKeepTheScreensOpen() {
        // The handler for the insert operation throws, so the service call fails and registration
        // must show registerfail instead of finishing.
        server.register("InsertDataOfCourierUser") { throw IllegalStateException("database offline") }
        val refused = register("kim@example.com", "secret", "secret", "Kim", "0400111222")
        waitUntil { ShadowToast.getTextOfLatestToast() == refused.getString(R.string.registerfail) }
        assertFalse(refused.isFinishing)

        // Once the server is stopped, login falls back to the loginfail toast and registration to
        // registerfail, and neither screen closes.
        server.stop()
        val activity = login("kim@example.com", "secret")
        assertEquals(activity.getString(R.string.loginfail), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        val offline = register("kim@example.com", "secret", "secret", "Kim", "0400111222")
        waitUntil { ShadowToast.getTextOfLatestToast() == offline.getString(R.string.registerfail) }
        assertFalse(offline.isFinishing)
    }

    @Test
    fun registrationChecksFieldsConfirmationAndEmailInUse() {
        // An empty courier name is rejected before any service call, which is why the toast can be
        // checked without waiting.
        val empty = register("kim@example.com", "secret", "secret", "", "0400111222")
        assertEquals(empty.getString(R.string.cannotempty), ShadowToast.getTextOfLatestToast())

        val mismatch = register("kim@example.com", "secret", "secrets", "Kim", "0400111222")
        assertEquals(mismatch.getString(R.string.notequal), ShadowToast.getTextOfLatestToast())
        assertFalse(mismatch.isFinishing)

        // The second registration reuses the first email with different other fields, so only the
        // email can trigger alreadyuse.
        register("kim@example.com", "secret", "secret", "Kim", "0400111222").also { r -> waitUntil { r.isFinishing } }
        val used = register("kim@example.com", "other1", "other1", "Kim B", "0400333444")
        waitUntil { ShadowToast.getTextOfLatestToast() == used.getString(R.string.alreadyuse) }
        // Sleeping and then idling the main looper lets work posted after the toast run. The
        // isFinishing check and the table size of 1 therefore also catch a late finish or a second
        // insert.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(used.isFinishing)
        assertEquals(1, server.table("courieruser").size)
    }
}
