/*
 * Tests ListDataFragment, the courier's list of stops, hosted through AddressPageHosts.host. Page
 * wraps the activity and fragment. It reads the ListView's header as the stop count and the rows'
 * EditTexts as the addresses, forcing a measure and layout first so that the ListView builds its
 * rows. Dialogs are answered with answer, and their text is read with latestMessage. A full save,
 * clear and load round trip must restore the list. An empty list's header shows the clearstops
 * text.
 */
package com.renrevik.courierassistant

import android.content.DialogInterface
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.renrevik.courierassistant.AddressPageHosts.answer
import com.renrevik.courierassistant.AddressPageHosts.host
import com.renrevik.courierassistant.AddressPageHosts.idle
import com.renrevik.courierassistant.AddressPageHosts.latestMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ListDataFragmentTest {

    /**
     * The application supplies string resources and the latest popup window.
     */
    private val app = RuntimeEnvironment.getApplication()

    private class Page(val activity: AppCompatActivity, val fragment: ListDataFragment) {
        // Looked up once, when the Page is built, so the fragment's view must already be attached
        // to the activity that host returns.
        val list: ListView = activity.findViewById(R.id.mylistview)

        fun click(id: Int) {
            activity.findViewById<Button>(id).performClick()
            // Idles after every click so that posted work has run before the caller asserts.
            idle()
        }

        fun add(address: String) {
            activity.findViewById<EditText>(R.id.myaddresstextlist).setText(address)
            click(R.id.addbtn)
        }

        private fun laidOut(): ListView {
            // ListView creates child views only during layout; an exact 480 by 2000 size leaves
            // room for every row these tests add.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 2000)
            return list
        }

        // The header is the list's first header view, and its text carries the count.
        fun header(): String = (shadowOf(list).headerViews[0] as TextView).text.toString()

        /** The rows below the header. */
        fun rows(): List<View> = laidOut().let { l -> (1 until l.childCount).map { l.getChildAt(it) } }

        fun addresses() = rows().map { it.findViewById<EditText>(R.id.editTextAddress).text.toString() }
    }

    private fun open(): Page {
        val fragment = ListDataFragment()
        return Page(host(fragment), fragment)
    }

    @Test
    fun aCourierKeepsAListOfStops() {
        val page = open()
        assertEquals(app.getString(R.string.clearstops), page.header())
        page.add("1 first st")
        page.add("2 second st")
        page.add("3 third st")
        // The count text has no singular form; one stop reads "There are 1 stops", as the last
        // test shows.
        assertEquals("There are 3 stops", page.header())
        assertEquals(listOf("1 first st", "2 second st", "3 third st"), page.addresses())

        // edit the second stop in place, after a click on the first
        page.rows()[0].findViewById<EditText>(R.id.editTextAddress).performClick()
        val edit = page.rows()[1].findViewById<EditText>(R.id.editTextAddress)
        edit.setText("2 other st")
        // IME_ACTION_DONE commits the edited text into the list, which is then read back after
        // idling.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE)
        idle()
        assertEquals(listOf("1 first st", "2 other st", "3 third st"), page.addresses())

        // delete the first stop
        page.rows()[0].findViewById<Button>(R.id.deletebutton).performClick()
        // With no argument, answer confirms the deletion, since the first stop is gone afterwards.
        answer()
        assertEquals("There are 2 stops", page.header())
        assertEquals(listOf("2 other st", "3 third st"), page.addresses())

        // save, clear, load
        page.click(R.id.savebtn)
        // Saving takes two answers: the first before the savedata message shows, and the second
        // after it.
        answer()
        assertEquals(app.getString(R.string.savedata), latestMessage())
        answer()
        page.click(R.id.clearbtn)
        answer()
        assertEquals(app.getString(R.string.clearstops), page.header())
        assertEquals(emptyList<String>(), page.addresses())
        // The loaddata message is already showing after the click; one answer then brings back the
        // two saved stops.
        page.click(R.id.loadbtn)
        assertEquals(app.getString(R.string.loaddata), latestMessage())
        answer()
        assertEquals("There are 2 stops", page.header())
        assertEquals(listOf("2 other st", "3 third st"), page.addresses())

        // a long press offers help
        page.fragment.requireView().performLongClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<Button>(R.id.helpbutton).performClick()
        assertEquals(HelpActivity::class.java.name, shadowOf(page.activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun deletingAsksFirstAndTheLastDeletionSaysThereAreNoStops() {
        val page = open()
        page.add("1 first st")
        page.rows()[0].findViewById<Button>(R.id.deletebutton).performClick()
        // The prompt is the deleteaddress text, a space, the address, and a question mark.
        assertEquals(app.getString(R.string.deleteaddress) + " 1 first st?", latestMessage())
        // The negative answer keeps the stop.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(listOf("1 first st"), page.addresses())

        page.rows()[0].findViewById<Button>(R.id.deletebutton).performClick()
        answer()
        assertEquals(emptyList<String>(), page.addresses())
        assertEquals(app.getString(R.string.clearstops), page.header())
    }

    @Test
    fun loadingBeforeAnySaveEmptiesTheListAndSaysSo() {
        val page = open()
        page.add("1 first st")
        // Loading before anything has been saved clears the current stops instead of keeping them.
        page.click(R.id.loadbtn)
        answer()
        assertEquals(app.getString(R.string.clearstops), page.header())
        assertEquals(emptyList<String>(), page.addresses())
    }

    @Test
    fun cancellingTheClearKeepsTheStops() {
        val page = open()
        page.add("1 first st")
        page.click(R.id.clearbtn)
        assertEquals(app.getString(R.string.clearlistdata), latestMessage())
        // The negative answer to the clear prompt leaves both the stop and the count unchanged.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(listOf("1 first st"), page.addresses())
        assertEquals("There are 1 stops", page.header())
    }

}
