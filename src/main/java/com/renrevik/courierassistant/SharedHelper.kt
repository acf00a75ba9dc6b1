/*
 * Reads and writes small values in three SharedPreferences files. mysp holds login and chat
 * credentials plus an image path, hersp holds an address list, and hissp holds a run number and a
 * driver name. Every method needs the context passed to the secondary constructor; with the
 * no-argument constructor mContext stays null and the !! throws. Writes use commit, so they finish
 * on the calling thread before returning. Reads replace missing keys with empty strings.
 */
package com.renrevik.courierassistant

import android.content.Context
import android.widget.Toast

class SharedHelper constructor() {


    private var mContext: Context? = null

    constructor(context: Context?) : this() {
        this.mContext = context
    }

    fun savechat(imagepath: String?) {
        val sp = this.mContext!!.getSharedPreferences("mysp", Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.putString("imagepath", imagepath)
        edit.commit()
    }

    /**
     * Also shows a toast, so it must be called from a thread with a looper, normally the main
     * thread.
     */
    fun savechat(username: String?, password: String?, filename: String?) {
        val sp = this.mContext!!.getSharedPreferences("mysp", Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.putString("chatusername", username)
        edit.putString("chatpassword", password)
        edit.putString("chatfilename", filename)
        edit.commit()
        Toast.makeText(mContext, "Save data in SharedPreference successfully", Toast.LENGTH_SHORT)
            .show()
    }

    fun save(username: String?, password: String?) {
        val sp = this.mContext!!.getSharedPreferences("mysp", Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.putString("username", username)
        edit.putString("password", password)
        edit.commit()
    }
    fun save(addresslist: ArrayList<String>?) {
        val sp = this.mContext!!.getSharedPreferences("hersp", Context.MODE_PRIVATE)
        val edit = sp.edit()
        // one address a line, so their order and repeats are kept
        edit.putString("addresses", addresslist?.joinToString("\n"))
        edit.commit()
    }
    /**
     * Writes only runNumber and driverName to hissp; readData returns those two keys.
     */
    fun save(runNumber: String?, driverName: String?, data: String?) {
        val sp = this.mContext!!.getSharedPreferences("hissp", Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.putString("runNumber", runNumber)
        edit.putString("driverName", driverName)
        edit.commit()
    }
    /**
     * Builds a new map on each call, so changes to it are not written back to the preferences.
     */
    fun read(): Map<String, String?> {
        val data: MutableMap<String, String?> = HashMap()
        val sp = this.mContext!!.getSharedPreferences("mysp", Context.MODE_PRIVATE)
        data["username"] = sp.getString("username", "")
        data["password"] = sp.getString("password", "")
        return data
    }


    fun readchat(): Map<String, String?> {
        val data: MutableMap<String, String?> = HashMap()
        val sp = this.mContext!!.getSharedPreferences("mysp", Context.MODE_PRIVATE)
        data["chatusername"] = sp.getString("chatusername", "")
        data["chatpassword"] = sp.getString("chatpassword", "")
        data["chatfilename"] = sp.getString("chatfilename", "")
        return data
    }

    fun readAddressList(): ArrayList<String> {
        val sp = this.mContext!!.getSharedPreferences("hersp", Context.MODE_PRIVATE)
        val text = sp.getString("addresses", "")!!
        // Empty text means nothing was saved, or an empty or null list was saved; both give an
        // empty list. Otherwise the text is split on newlines, so a list saved as a and b comes
        // back as a and b.
        return if (text == "") ArrayList() else ArrayList(text.split("\n"))
    }
    fun readData(): Map<String, String?> {
        val data: MutableMap<String, String?> = HashMap()
        val sp = this.mContext!!.getSharedPreferences("hissp", Context.MODE_PRIVATE)
        data["runNumber"] = sp.getString("runNumber", "")
        data["driverName"] = sp.getString("driverName", "")
        return data
    }
    fun getchatimagepath(): String? {
        val sp = this.mContext!!.getSharedPreferences("mysp", Context.MODE_PRIVATE)
        // Returns an empty string when no image path has been saved.
        return  sp.getString("imagepath", "")
    }
}
