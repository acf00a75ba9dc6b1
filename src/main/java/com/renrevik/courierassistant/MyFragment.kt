package com.renrevik.courierassistant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

class MyFragment(private val mContent: String) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fg_content, container, false)
        val txtContent = v.findViewById<View>(R.id.txt_content) as TextView
        txtContent.text = mContent
        return v
    }
}
