/*
 * Reads a connote from the field, counts its records on a worker thread through countRecords, and
 * shows the count together with the connote. Subclasses override countRecords to count a different
 * kind of record on the same screen.
 */
package com.renrevik.courierassistant

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * Looks up how many delivery records the web service holds for a connote.
 */
open class QueryActivity : AppCompatActivity() {
    /**
     * Set in onCreate before any click can reach countRecords. It is protected so that subclass
     * overrides can call it.
     */
    protected lateinit var myWebservice: WebService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_query)
        val connoteEditText = findViewById<EditText>(R.id.queryConnoteEditText)
        val resultTextView = findViewById<TextView>(R.id.queryResultTextView)
        myWebservice = WebService(this)
        findViewById<Button>(R.id.queryButton).setOnClickListener {
            // The text is read on the main thread before the worker starts, so the worker never
            // touches the view.
            val connote = connoteEditText.text.toString()
            // The SOAP call blocks on the network, so it runs off the main thread.
            object : Thread() {
                override fun run() {
                    val count = countRecords(connote)
                    // Views may only be changed on the main thread. getString fills recordsfound
                    // with the count first and then the connote.
                    runOnUiThread { resultTextView.text = getString(R.string.recordsfound, count, connote) }
                }
            }.start()
        }
    }

    /**
     * Runs on the worker thread, so overrides may block on the network.
     */
    protected open fun countRecords(connote: String): Int {
        return myWebservice.getQueryWebservice(connote)
    }
}
