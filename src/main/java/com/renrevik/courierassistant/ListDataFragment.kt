/*
 * Keeps an editable list of address strings, shows it in a ListView through ItemAdapter, and heads
 * the list with a TextView that shows the stop count. The Add, Clear, Save and Load buttons live
 * in the host activity's layout; save writes the list to the private file a.xml and load reads it
 * back. Clearing, deleting, loading and saving each ask for confirmation in an AlertDialog first,
 * and ItemAdapter reports row edits and deletes back through updatePosition and deletePosition.
 * onActivityCreated creates the list, adapter and header, so every button and callback handler
 * depends on it having run.
 */
package com.renrevik.courierassistant

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.util.Xml
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import org.xmlpull.v1.XmlPullParser
import java.io.FileInputStream

/**
 * Registers itself with ItemAdapter as both delete and update callback, so row actions in the list
 * come back here to change tempaddresslist.
 */
class ListDataFragment : Fragment(), ItemAdapter.DeleteCallback, ItemAdapter.UpdateCallback {

    private var myaddresstextlist: EditTextWithDel? = null
    private var titletextview: TextView? = null
    private var loadButtonlist: Button? = null
    private var saveButtonlist: Button? = null
    private var addButtonlist: Button? = null
    private var routeButtonlist: Button? = null
    private var clearButtonlist: Button? = null
    private var mylistview: ListView? = null
    /**
     * The single backing list handed to the adapter; positions given to the callbacks, the save
     * order and the XML ids all refer to it.
     */
    private var tempaddresslist: ArrayList<String>? = null
    private var adapter: ItemAdapter? = null
    /**
     * Created on the first load and reused by later loads; readxml also dismisses it, so it must
     * exist before readxml runs.
     */
    private var pd1: ProgressDialog? = null
    /**
     * info, infoOk and infoCancel stay null until onActivityCreated fills them from resources, and
     * every dialog here uses them for its title and buttons.
     */
    private var info: String? = null
    private var infoOk: String? = null
    private var infoCancel: String? = null
    private var confirm = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.activity_list, container, false)
        // The input field is found in the fragment's own view, while the buttons and list are
        // looked up in the activity later in onActivityCreated.
        myaddresstextlist = view.findViewById(R.id.myaddresstextlist)
        myaddresstextlist!!.requestFocus()

        // Returning false leaves the long click unconsumed after the help popup is opened.
        view.setOnLongClickListener(
            View.OnLongClickListener {
                initPopWindow()
                false
            })

        return view
    }

    /**
     * position indexes tempaddresslist directly.
     */
    override fun updatePosition(position: Int, newvalue: String) {
        // Replaces the entry in place, so the count in the title stays right. An index outside 0
        // until size throws here, since this method does not catch it.
        tempaddresslist!![position] = newvalue
        adapter!!.setData(tempaddresslist)
        // Invalidating rather than just notifying makes the ListView rebuild its rows from the
        // data.
        adapter!!.notifyDataSetInvalidated()
    }

    override fun deletePosition(position: Int) {
        // Any exception is swallowed. A bad position fails while the message is built at the next
        // lines, so no dialog appears and nothing is removed.
        try {
            val builder = AlertDialog.Builder(requireActivity())
            builder.setTitle(info)
            val str7 = resources.getString(R.string.deleteaddress)
            builder.setMessage(str7 + " " + tempaddresslist!![position] + "?")
            builder.setPositiveButton(infoOk) { dialog, which ->
                dialog.dismiss()
                // Removal happens only on OK, using the position captured when the dialog was
                // built. For example, with 3 stops the title becomes thereare, 2, stops joined by
                // spaces.
                tempaddresslist!!.removeAt(position)
                adapter!!.setData(tempaddresslist)
                // Call this method to refresh the display
                adapter!!.notifyDataSetInvalidated()
                if (tempaddresslist!!.size > 0) {
                    val str0 = resources.getString(R.string.thereare)
                    val str1 = resources.getString(R.string.stops)
                    titletextview!!.text = str0 + " " + tempaddresslist!!.size + " " + str1
                } else {
                    val str8 = resources.getString(R.string.clearstops)
                    titletextview!!.text = str8
                }
            }
            builder.setNegativeButton(infoCancel) { dialog, which -> dialog.dismiss() }
            builder.create().show()
        } catch (ex: Exception) {
        }

    }

    /**
     * The buttons and ListView are found through requireActivity(), so this depends on the
     * activity's layout containing them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        addButtonlist = requireActivity().findViewById(R.id.addbtn)
        addButtonlist!!.setOnClickListener { view -> addAddress(view) }
        saveButtonlist = requireActivity().findViewById(R.id.savebtn)
        saveButtonlist!!.setOnClickListener { view -> savexml(view) }
        loadButtonlist = requireActivity().findViewById(R.id.loadbtn)
        loadButtonlist!!.setOnClickListener { view: View -> loadxml(view) }
        clearButtonlist = requireActivity().findViewById(R.id.clearbtn)
        clearButtonlist!!.setOnClickListener { view -> clearlist(view) }
        tempaddresslist = ArrayList()
        adapter = ItemAdapter(requireActivity())
        adapter!!.setData(tempaddresslist)
        adapter!!.setDeleteCallback(this)
        adapter!!.setUpdateCallback(this)
        mylistview = requireActivity().findViewById(R.id.mylistview)
        mylistview!!.adapter = adapter
        // The header is a plain TextView built in code; it starts with the clearstops text and is
        // updated after every change to the list.
        titletextview = TextView(activity)
        val str0 = resources.getString(R.string.clearstops)
        titletextview!!.text = str0
        mylistview!!.addHeaderView(titletextview)
        info = resources.getString(R.string.information)
        infoOk = resources.getString(R.string.infook)
        infoCancel = resources.getString(R.string.infocancel)
    }

    fun clearlist(view: View) {
        try {
            val builder = AlertDialog.Builder(requireActivity())
            builder.setTitle(info)
            val str4 = resources.getString(R.string.clearlistdata)
            builder.setMessage(str4)
            builder.setPositiveButton(infoOk) { dialog, which ->
                dialog.dismiss()
                // The list is emptied only after OK, and the title goes back to the clearstops
                // text.
                tempaddresslist!!.clear()
                adapter!!.notifyDataSetChanged()
                val str7 = resources.getString(R.string.clearstops)
                titletextview!!.text = str7
            }
            builder.setNegativeButton(infoCancel) { dialog, which -> dialog.dismiss() }
            builder.create().show()
        } catch (ex: Exception) {
        }

    }

    fun addAddress(view: View) {
        // Whatever is typed is added, an empty string included. Focus is cleared and the keyboard
        // is hidden afterwards.
        val address = myaddresstextlist!!.text.toString()
        tempaddresslist!!.add(address)
        adapter!!.setData(tempaddresslist)
        adapter!!.notifyDataSetChanged()
        myaddresstextlist!!.setText("")
        myaddresstextlist!!.clearFocus()
        val numberofaddress = tempaddresslist!!.size
        // After an add the size is at least 1, so this branch is always taken here.
        if (numberofaddress > 0) {
            val str0 = resources.getString(R.string.thereare)
            val str1 = resources.getString(R.string.stops)
            titletextview!!.text = str0 + " " + numberofaddress + " " + str1
        }
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        imm.hideSoftInputFromWindow(
            myaddresstextlist!!.windowToken,
            0
        )
    }

    fun loadxml(view: View) {
        try {
            // The progress dialog is shown before the confirmation, so it sits behind it until one
            // of the buttons dismisses it. Being cancelable, it can also be closed with back.
            if (pd1 == null) {
                pd1 = ProgressDialog(activity)
            }
            val str1 = resources.getString(R.string.infoloading)
            val str2 = resources.getString(R.string.infowait)
            pd1!!.setTitle(str1)
            pd1!!.setMessage(str2)
            pd1!!.setCancelable(true)
            pd1!!.setIndeterminate(true)
            pd1!!.show()
            val builder = AlertDialog.Builder(requireActivity())
            builder.setTitle(info)
            val str3 = resources.getString(R.string.loaddata)
            builder.setMessage(str3)
            builder.setPositiveButton(infoOk) { dialog, which ->
                dialog.dismiss()
                readxml(view)
                pd1!!.dismiss()
            }
            builder.setNegativeButton(infoCancel) { dialog, which ->
                dialog.dismiss()
                pd1!!.dismiss()
            }
            builder.create().show()
        } catch (e: Exception) {
            val str4 = resources.getString(R.string.error)
            showmessage(str4 + e, false)
        }
    }

    fun readxml(view: View) {
        // The list is cleared before the file is opened, so a missing or unreadable a.xml leaves
        // it empty.
        tempaddresslist!!.clear()
        var fis: FileInputStream? = null
        try {
            fis = requireActivity().openFileInput("a.xml")
            //Initialise parseur XML
            val xmlPull = Xml.newPullParser()
            xmlPull.setInput(fis, "utf-8")
            var eventType = xmlPull.eventType //debut du document
            var id: String? = null
            var names = ""
            var wholeaddress: String? = null
            // Pull-parser walk: an Address start tag records its id attribute, a wholeaddress
            // start tag reads its text with nextText, and the Address end tag appends that text.
            // Entries therefore keep their order in the file.
            while (eventType != XmlPullParser.END_DOCUMENT) { //prendre le nom du tag
                val tagName = xmlPull.name
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        if ("AddressList" == tagName) { //si on rencontre la balise "Addresslist"
                            //on ne fait rien puisque l'on veut que les balises internes
                        } else if ("Address" == tagName) { //si c'est une nouvelle adresse
                            // The id is only used for the log line and the names string; it never
                            // reaches the list.
                            id = xmlPull.getAttributeValue(null, "id") //avec son id comme attribut
                        } else if ("wholeaddress" == tagName) { //si balise wholeaddress
                            wholeaddress = xmlPull.nextText()
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        if ("Address" == tagName) { //si la balise Address est fermee
                            names = "$names$id $wholeaddress\n"
                            tempaddresslist!!.add(wholeaddress!!)
                            Log.d("id", id!!)
                        }
                    }
                }
                eventType = xmlPull.next()
            }
        } catch (e: Exception) {
            // A parse error stops reading but keeps the entries read up to that point.
            e.printStackTrace()
        }
        // Closed outside the try, so the stream is released even when parsing stopped with an
        // exception.
        fis?.close()
        // The list and title follow whatever was read, a missing or broken file included.
        adapter!!.notifyDataSetChanged() // Call this method to refresh the display
        val numberofaddress = tempaddresslist!!.size
        // An empty list gets the clearstops text, as in deletePosition.
        if (numberofaddress > 0) {
            val str0 = resources.getString(R.string.thereare)
            val str1 = resources.getString(R.string.stops)
            titletextview!!.text = str0 + " " + numberofaddress + " " + str1
        } else {
            titletextview!!.text = resources.getString(R.string.clearstops)
        }
        // Relies on pd1 having been created by loadxml.
        pd1!!.dismiss()
    }

    fun savexml(view: View) {
        try {
            val builder = AlertDialog.Builder(requireActivity())
            builder.setTitle(info)
            val str5 = resources.getString(R.string.savemark)
            builder.setMessage(str5)
            builder.setPositiveButton(infoOk) { dialog, which ->
                dialog.dismiss()
                // createxml's result chooses the message: savedata on success, error on failure.
                val saved = createxml(view)
                val str6 = resources.getString(if (saved) R.string.savedata else R.string.error)
                showmessage(str6, false)
            }
            builder.setNegativeButton(infoCancel) { dialog, which -> dialog.dismiss() }
            builder.create().show()
        } catch (e: Exception) {
            val str4 = resources.getString(R.string.error)
            showmessage(str4 + e, false)
        }
    }

    /**
     * Builds Address objects whose ids are the list indices, so three stops get ids 0, 1 and 2. It
     * then writes them as AddressList, then Address with an id attribute, then wholeaddress text,
     * which is the shape readxml expects.
     */
    fun createxml(view: View): Boolean {
        //creation de la liste servant de stockage temporaire
        val list: MutableList<Address> = ArrayList()
        val size = tempaddresslist!!.size
        for (i in 0 until size) {
            val addressToAdd = Address()
            addressToAdd.id = i.toString()
            addressToAdd.wholeaddress = tempaddresslist!![i]
            list.add(addressToAdd)
        }
        try {
            // MODE_PRIVATE replaces any earlier a.xml with the current list, so saving an empty
            // list writes an AddressList with no entries.
            val fos = requireActivity().openFileOutput("a.xml", Context.MODE_PRIVATE)
            //creer un serialiseur xml
            val xmlSerializer = Xml.newSerializer()
            xmlSerializer.setOutput(fos, "UTF-8")
            xmlSerializer.startDocument("UTF-8", true) //encodage et standalone
            //balise de la liste d'adresses
            xmlSerializer.startTag(null, "AddressList")
            for (addressToWrite in list) {
                //balise d'adresse
                xmlSerializer.startTag(null, "Address")
                //attribut id
                xmlSerializer.attribute(null, "id", addressToWrite.id.toString())
                //balise wholeaddress
                xmlSerializer.startTag(null, "wholeaddress")
                xmlSerializer.text(addressToWrite.wholeaddress)
                xmlSerializer.endTag(null, "wholeaddress")
                //fermer balise d'adresse
                xmlSerializer.endTag(null, "Address")
            }
            xmlSerializer.endTag(null, "AddressList")
            xmlSerializer.endDocument()
            fos.flush()
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any write error is printed and turned into a false result for savexml to report.
            return false
        }
        return true
    }

    /**
     * Returns true only when a dialog was actually shown. Every caller here passes false for
     * cancelbutton, and exceptions are swallowed.
     */
    private fun showmessage(message: String, cancelbutton: Boolean): Boolean {
        var showADialog = false // Assume we can't show a dialog right now
        try {
            val builder = AlertDialog.Builder(requireActivity())
            builder.setTitle(info)
            builder.setMessage(message)
            builder.setPositiveButton(infoOk) { dialog, which -> dialog.dismiss() }
            if (cancelbutton) {
                builder.setNegativeButton(infoCancel) { dialog, which -> dialog.dismiss() }
                showADialog = false
            } else {
                val alert = builder.create()
                alert.show()
                showADialog = true
            }
        } catch (e: Exception) {
        }
        return showADialog
    }

    private fun initPopWindow() {
        // Built fresh on each long click from help_popup. The focusable flag, the last constructor
        // argument, lets the popup take input.
        val contentView = LayoutInflater.from(activity).inflate(R.layout.help_popup, null, false)
        val helpbutton = contentView.findViewById<Button>(R.id.helpbutton)
        val popupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        popupWindow.animationStyle = R.anim.anim_pop
        popupWindow.isTouchable = true
        // Returning false passes every touch on to the popup's normal handling.
        popupWindow.setTouchInterceptor(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return false
            }
        })
        // A background drawable is set on the popup.
        popupWindow.setBackgroundDrawable(ColorDrawable(0x00000000))
        // Anchored below the Clear button, offset 50 pixels right and 50 down.
        popupWindow.showAsDropDown(clearButtonlist, 50, 50)
        // Opens HelpActivity and then closes the popup.
        helpbutton.setOnClickListener {
            val intent = Intent(activity, HelpActivity::class.java)
            startActivity(intent)
            popupWindow.dismiss()
        }
    }


}
