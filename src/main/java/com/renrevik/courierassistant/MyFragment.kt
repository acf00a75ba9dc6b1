/*
 * Fragment that shows one piece of text in the txt_content view of the fg_content layout; the text
 * comes in through the secondary constructor and is read back from the arguments when the view is
 * built.
 */
package com.renrevik.courierassistant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

class MyFragment() : Fragment() {

    // The text is kept in the arguments, which the framework restores when it rebuilds the
    // fragment through the no-argument constructor.
    constructor(mContent: String) : this() {
        arguments = Bundle().apply { putString("content", mContent) }
    }

    /**
     * Null when the fragment was made with the empty constructor, which leaves the text view
     * empty.
     */
    private val mContent: String?
        get() = arguments?.getString("content")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fg_content, container, false)
        val txtContent = v.findViewById<View>(R.id.txt_content) as TextView
        txtContent.text = mContent
        return v
    }
}
