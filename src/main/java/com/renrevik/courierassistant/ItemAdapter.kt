/*
 * Binds a list of strings to rows that each hold an editable text field and a delete button, and
 * reports edits and deletions through two callback interfaces. setData must be called before the
 * list asks for a count, because getCount dereferences data with !!. Each row's widgets carry
 * their position in their tags, so the listeners report the row index. Both callbacks must be set
 * before the user edits or deletes, since they are called with !!.
 */
package com.renrevik.courierassistant

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText

class ItemAdapter(context: Context) : BaseAdapter() {
    private val mInflater: LayoutInflater
    private var data: ArrayList<String>? = null
    private var updateCallback: UpdateCallback? = null
    private var deleteCallback: DeleteCallback? = null
    private var updatepostion = 0
    private var saveposition = 0

    init {
        mInflater = LayoutInflater.from(context)

    }

    override fun getCount(): Int {
        return data!!.size
    }

    /**
     * Returns the position itself rather than the string at that position.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun setDeleteCallback(deleteCallback: DeleteCallback?) {
        this.deleteCallback = deleteCallback
    }

    fun setUpdateCallback(updateCallback: UpdateCallback?) {
        this.updateCallback = updateCallback
    }

    fun setData(data: ArrayList<String>?) {
        this.data = data
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder

        val view = if (convertView == null) {
            holder = ViewHolder()

            mInflater.inflate(R.layout.listitem, null).also { v ->
                (v.findViewById<View>(R.id.editTextAddress) as EditText).also { holder.name = it }
                (v.findViewById<View>(R.id.deletebutton) as Button).also { holder.deleteBtn = it }

                v.tag = holder
            }

        } else {
            holder = convertView.tag as ViewHolder
            convertView
        }


        // The tag is reset on every bind because a recycled row may have shown another position;
        // the listeners read it only when an event fires.
        holder.name!!.tag = position
        holder.name!!.setText(data!![position])
        // The edit callback uses the position in the tag of the row whose editor fired.
        holder.name!!.setOnClickListener { view -> updatepostion = view.tag.toString().toInt() }
        holder.name!!.setOnEditorActionListener { view, i, event ->
            Log.d("hhh", "onEditorAction "+view.text.toString())
            val s = view.text.toString()
            // Returning false leaves the editor action unconsumed, so the default handling for
            // that action still runs.
            updateCallback!!.updatePosition(view.tag.toString().toInt(), s)
            false
        }
        holder.deleteBtn!!.tag = position
        // For example, pressing delete on row 3 stores 3 in saveposition and passes 3 to
        // deletePosition.
        holder.deleteBtn!!.setOnClickListener { view ->
            saveposition = view.tag.toString().toInt()
            deleteCallback!!.deletePosition(saveposition)
        }
        return view
    }

    inner class ViewHolder {
        var name: EditText? = null
        var deleteBtn: Button? = null
    }

    interface DeleteCallback {
        fun deletePosition(saveposition: Int)
    }

    interface UpdateCallback {
        fun updatePosition(saveposition: Int, newvalue: String)
    }


}
