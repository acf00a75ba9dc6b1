/*
 * Registers a courier account through two SOAP calls on a remote service, each run on its own
 * worker thread. On submit, getquerywebservice checks whether the email is already taken, sets
 * result and isEmailExist, and posts message 1 to handler. The handler runs on the main thread; if
 * the email is free, it starts getinsertwebservice. That call sends the account data and posts
 * message 2, where the outcome is shown and the screen closes on success. The result and
 * isEmailExist fields are shared between the worker threads and the handler, so the query must
 * finish before the insert starts.
 */
package com.renrevik.courierassistant

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import java.text.SimpleDateFormat
import java.util.Date
import org.ksoap2.SoapEnvelope
import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapSerializationEnvelope
import org.ksoap2.transport.HttpTransportSE

class RegisterActivity : AppCompatActivity() {

    private var emailEditText: EditText? = null
    private var passEditText: EditText? = null
    private var confirmEditText: EditText? = null
    private var courierEditText: EditText? = null
    private var mobileEditText: EditText? = null
    private var submitButton: Button? = null
    private var clearButton: Button? = null
    private var model: loginViewModel? = null
    private var result: String? = null
    private var isEmailExist: Boolean = false

    /**
     * Created while the activity is built, so it uses the main looper and can show toasts. Message
     * 1 follows a completed existence query. Message 2 follows either an insert or a query that
     * got no usable response.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when(msg.what){
                1 -> {
                    // An empty result means the query found the email free, so no toast is shown
                    // before the insert starts.
                    if (result != "") {
                        Toast.makeText(this@RegisterActivity, result, Toast.LENGTH_LONG).show()
                    }
                    // Email not registered yet: go on with the insert
                    if (!isEmailExist) {
                        try {
                            val wsThread = object : Thread() {
                                override fun run() {
                                    getinsertwebservice()
                                }
                            }
                            wsThread.start()
                        } catch (e: Exception) {
                            Log.d("aaa", "onClick: error is " + e.localizedMessage)
                        }
                    }
                }
                2 -> {
                Toast.makeText(this@RegisterActivity, result , Toast.LENGTH_LONG).show()
                // Only the exact success string set by getinsertwebservice closes the screen. Any
                // failure leaves the form filled in for another try.
                if (result == resources.getString(R.string.registersuccess)){
                    finish()
                }
                }

            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        // The !! requires a theme that provides an action bar.
        supportActionBar!!.hide()
        bindViews()

    }

    private fun bindViews() {
        emailEditText = findViewById(R.id.emailEditText)
        passEditText = findViewById(R.id.passEditText)
        confirmEditText = findViewById(R.id.confirmEditText)
        courierEditText = findViewById(R.id.courierEditText)
        mobileEditText = findViewById(R.id.mobileEditText)
        submitButton = findViewById(R.id.submitButton)
        clearButton = findViewById(R.id.clearButton)
        // The view model is scoped to this activity; each submit copies the entered email and
        // password into it.
        model =
                ViewModelProvider(this).get(loginViewModel::class.java)

        val observer = Observer<String> {
        }
        submitButton?.setOnClickListener {
            // These copies happen before validation, so they are stored even when the checks below
            // reject the input.
            model!!.getCurrentName().value = emailEditText?.text.toString()
            model!!.getCurrentPassword().value = passEditText?.text.toString()

            val email: String? = emailEditText?.text.toString()
            val pass: String? = passEditText?.text.toString()
            val confirm: String? = confirmEditText?.text.toString()
            val name: String? = courierEditText?.text.toString()
            val mobile: String? = mobileEditText?.text.toString()
            // Confirm is left out of the empty check. An empty confirm could only match an empty
            // pass, which this check already rejects.
            if (email != "" && pass != "" && name != "" && mobile != "") {
                if (confirm == pass) {
                    try {
                        // The network call has to leave the main thread; its outcome comes back
                        // only through handler messages.
                        val wsThread = object : Thread() {
                            override fun run() {
                                getquerywebservice()
                            }
                        }
                        wsThread.start()
                    } catch (e: Exception) {
                        Log.d("aaa", "onClick: error is " + e.localizedMessage)
                    }
                } else {
                    val notequal = resources.getString(R.string.notequal)
                    Toast.makeText(this, notequal, Toast.LENGTH_LONG)
                        .show()
                }
            } else {
                val cannotempty = resources.getString(R.string.cannotempty)
                Toast.makeText(
                    this, cannotempty,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        // Only email, password and confirm are cleared; the courier name and mobile fields keep
        // their text.
        clearButton?.setOnClickListener {
            emailEditText?.setText("")
            passEditText?.setText("")
            confirmEditText?.setText("")
        }

    }

    /**
     * Runs on a worker thread and sends the entered email as Name to QueryCourierUserExist. With
     * no usable response it sets the failure text and posts message 2, so no insert follows.
     * Otherwise it posts message 1 with isEmailExist set from the returned count.
     */
    fun getquerywebservice() {
        result = ""
        val webMethod = "QueryCourierUserExist"
        val nameSpace = "https://www.courier-register.example/querydata"
        // The SOAP action is the namespace and the method name joined by a slash.
        val webMethodURL = nameSpace + "/" + webMethod
        val url = "https://www.courier-register.example/querydata.asmx"
        //set param
        val passBy = SoapObject(nameSpace, webMethod)
        passBy.addProperty("Name", emailEditText!!.text.toString())
        val soapSE = SoapSerializationEnvelope(SoapEnvelope.VER11)
        soapSE.bodyOut = passBy
        // dotNet mode makes ksoap2 encode the request in the form ASP.NET web services expect.
        soapSE.dotNet = true
        soapSE.setOutputSoapObject(passBy)
        val ht = HttpTransportSE(url)
        Log.d("aaa", "getinsertwebservice: prepare start insert web service")
        try {
            // A failed call is only logged. If the call throws or returns a SOAP fault, bodyIn
            // holds no SoapObject, and the as? cast below yields null.
            ht.call(webMethodURL, soapSE)
            Log.d("aaa", "getinsertwebservice: invoke query Web Service successfully")
        } catch (e: Exception) {
            Log.d("aaa", "getinsertwebservice: invoke query Web Service failed " + e.localizedMessage)
        }

        val sb = soapSE.bodyIn as? SoapObject
        if (sb == null) {
            result = resources!!.getString(R.string.registerfail)
            handler.sendEmptyMessage(2)
            return
        }
        Log.d("aaa", "getinsertwebservice: receive query web service response")
        // The first response property is read as a count. For example, "1" gives existInt 1 and
        // marks the email as taken, while "0" leaves it free with an empty result.
        val existString = sb.getProperty(0).toString()

        val existInt = existString.toInt()
        if (existInt > 0) {
            result = resources!!.getString(R.string.alreadyuse)  // 已存在，無法註冊
            isEmailExist = true
            Log.d("ddd", "getquerywebservice: ddd")
        }
        else {
            isEmailExist = false
            result = ""
            Log.d("ddd", "getquerywebservice: eee")
        }
        // Message 1 is posted on both branches; the handler reads isEmailExist to decide whether
        // to start the insert.
        handler.sendEmptyMessage(1)
        Log.d("aaa", "getinsertwebservice: finish insert web service")
    }

    /**
     * Runs on a worker thread, only after the query found the email free. It sends email, name,
     * phone, password and a registration timestamp to InsertDataOfCourierUser, then sets result to
     * the success or failure text and posts message 2.
     */
    fun getinsertwebservice() {
        result = ""
        // The format is a four-digit year, then month and day separated by slashes, and a 24-hour
        // time. It uses the device's default time zone and locale.
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        val date = Date()
        val insertDate = sdf.format(date.time)
        val webMethod = "InsertDataOfCourierUser"
        val nameSpace = "https://www.courier-register.example/querydata"
        val webMethodURL = nameSpace + "/" + webMethod
        val url = "https://www.courier-register.example/querydata.asmx"
        //set param
        val passBy = SoapObject(nameSpace, webMethod)
        passBy.addProperty("email", emailEditText!!.text.toString())
        passBy.addProperty("name", courierEditText!!.text.toString())
        passBy.addProperty("phone", mobileEditText!!.text.toString())
        passBy.addProperty("password", passEditText!!.text.toString())
        passBy.addProperty("RegisterDate", insertDate)
        val soapSE = SoapSerializationEnvelope(SoapEnvelope.VER11)
        soapSE.bodyOut = passBy
        soapSE.dotNet = true
        soapSE.setOutputSoapObject(passBy)
        val ht = HttpTransportSE(url)
        Log.d("aaa", "getinsertwebservice: prepare start insert web service")
        try {
            ht.call(webMethodURL, soapSE)
            Log.d("aaa", "getinsertwebservice: invoke insert Web Service successfully")
        } catch (e: Exception) {
            Log.d("aaa", "getinsertwebservice: invoke insert Web Service failed " + e.localizedMessage)
        }
        val sb = soapSE.bodyIn as? SoapObject
        Log.d("aaa", "getinsertwebservice: receive insert web service response")
        // This local result shadows the field, so the field is written through this.result below.
        // A missing response counts as "0", so a failed call ends with the failure text; a
        // positive count means success.
        val result: String = sb?.getProperty(0)?.toString() ?: "0"
        val resultInt = result.toInt()
        if (resultInt > 0) {
            this.result = resources!!.getString(R.string.registersuccess)  // 註冊成功
        }
        else {
            this.result = resources!!.getString(R.string.registerfail)  // 註冊失敗
        }
        // The handler closes the activity only when result equals the success string set above.
        handler.sendEmptyMessage(2)
        Log.d("aaa", "getinsertwebservice: finish insert web service")
    }

    companion object {
        private const val url = "https://www.courier-register.example/querydata.asmx"
        private const val nameSpace = "https://www.courier-register.example/querydata" //WSDL的namespace
        private const val querymethod = "QueryCourierUserExist"  //Webmethod名稱
        private const val insertmethod = "InsertDataOfCourierUser"  //Webmethod名稱
        private const val querysoapAction = "$nameSpace/$querymethod"
        private const val insertsoapAction = "$nameSpace/$insertmethod"
    }
}
