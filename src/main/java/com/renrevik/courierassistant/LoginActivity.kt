/*
 * Login screen that sends the typed email and password to a SOAP service and shows the answer. A
 * click on the login button saves both values with SharedHelper and runs getloginquerywebservice
 * on a new thread. That method puts a message in result and signals handler, which shows it on the
 * main thread and closes the activity when the login succeeded. onStart fills the fields back from
 * SharedHelper each time the screen becomes visible, and onCreate asks for storage access when
 * both read and write are missing.
 */
package com.renrevik.courierassistant

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import org.ksoap2.SoapEnvelope
import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapSerializationEnvelope
import org.ksoap2.transport.HttpTransportSE

class LoginActivity : AppCompatActivity() {
    private var model: loginViewModel? = null
    private var loginButton: Button? = null
    private var sharedHelper: SharedHelper? = null
    private var resetButton: Button? = null
    private var registerButton: Button? = null
    private var forgetButton: Button? = null
    private var mContext: Context? = null
    /**
     * Written by the worker thread and read by handler on the main thread; it holds the toast text
     * for the latest login attempt.
     */
    private var result:String? = null
    private var usernameEditText: EditText? = null
    private var passwordEditText: EditText? = null

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the activity reaches STARTED; the register button uses it to open RegisterActivity.
     */
    var someActivityResultLauncher = this.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result:ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) { // There are no request codes
            val data: Intent? = result.data
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        supportActionBar!!.hide()
        mContext = this.applicationContext
        sharedHelper = SharedHelper(mContext!!)
        bindViews()
        //ask for write and read file permission
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            &&ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult, tagged with REQUEST_PERMISSION.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_PERMISSION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION) {
            // Index 0 is read and index 1 is write, the order they were requested in; a refusal
            // only shows a toast and the screen keeps working.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED) { //denied
                Toast.makeText(this, "Sorry!!!, you can't use this app without granting permission", Toast.LENGTH_LONG).show()
            }
        }
    }
    private fun bindViews() {
        usernameEditText = findViewById(R.id.usernameEditText)
        passwordEditText = findViewById(R.id.passwordEditText)
        loginButton = findViewById(R.id.loginButton)
        resetButton = findViewById(R.id.resetButton)
        registerButton = findViewById(R.id.registerButton)
        forgetButton = findViewById(R.id.forgetButton)

        // The SOAP call blocks, and Android forbids network access on the main thread, so it runs
        // on its own Thread after the credentials are saved.
        loginButton?.setOnClickListener(View.OnClickListener{
            val userName = usernameEditText?.text.toString()
            val passWord = passwordEditText?.text.toString()
            // model is assigned further down in bindViews, which finishes before any click can
            // arrive, so these updates reach the ViewModel.
            model?.getCurrentName()?.value = userName
            model?.getCurrentPassword()?.value = passWord
            try {
                sharedHelper!!.save(userName, passWord)
                val thread: Thread = object : Thread() {
                    override fun run() {
                        getloginquerywebservice()
                    }
                }
                thread.start()
            } catch (e: Exception) {
                Log.d("aaa", "onClick: error is " + e.localizedMessage)
            }
        })

        // Only the fields are cleared; the saved credentials stay, so onStart puts them back.
        resetButton?.setOnClickListener(View.OnClickListener {
            usernameEditText?.setText("")
            passwordEditText?.setText("")
        })

        registerButton?.setOnClickListener(View.OnClickListener{
            val intent = Intent(this, RegisterActivity::class.java)
            someActivityResultLauncher.launch(intent)
        })

        // Get the ViewModel.
        model = ViewModelProvider(this).get(loginViewModel::class.java)
        // Observers for name and password; they do nothing yet.
        val nameObserver = Observer<String?> { str ->
        }
        model?.getCurrentName()?.observe(this, nameObserver)
        val passwordObserver = Observer<String?> { str ->
        }
        model?.getCurrentPassword()?.observe(this, passwordObserver)

        forgetButton?.setOnClickListener(View.OnClickListener {
            // Open the browser view for URL Click.
            val uri = Uri.parse("https://www.courier-service.example/forgetpassword.aspx")
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        })
    }


    /**
     * Built during construction on the main thread, so the no-argument Handler uses the main
     * Looper and shows toasts there; a msg.what of 1 marks a successful login, which also closes
     * the screen.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                Toast.makeText(this@LoginActivity,result,Toast.LENGTH_SHORT).show()
                finish()
            }else{
                Toast.makeText(this@LoginActivity,result,Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun getloginquerywebservice() { //prepare login web service
        result = ""
        val request = SoapObject(nameSpace, loginquerymethod)
        request.addProperty("Email", usernameEditText!!.text.toString())
        request.addProperty("Password", passwordEditText!!.text.toString())
        val envelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
        envelope.bodyOut = request
        // Makes ksoap2 encode the request in the form ASP.NET web services expect.
        envelope.dotNet = true
        envelope.setOutputSoapObject(request)
        val httpTransportSE = HttpTransportSE(url)

        Log.d("aaa", "getinsertwebservice: prepare start insert web service")
        //invoke web service
        try {
            // A failed call is only logged, so the method still goes on to check bodyIn below.
            httpTransportSE.call(loginquerysoapAction, envelope)
            Log.d("aaa", "getinsertwebservice: invoke insert Web Service successfully")
        } catch (e: Exception) {
            Log.d("aaa", "getinsertwebservice: invoke insert Web Service failed " + e.localizedMessage)
        }
        // as? gives null when the body is absent or of another type, which counts as a failed
        // login.
        val so = envelope.bodyIn as? SoapObject

        //receive web service response
        Log.d("aaa", "getinsertwebservice: receive insert web service response")
        // The first response property must parse to a number above zero: "1" means success, while
        // "0" or no body means failure.
        val success = so != null && Integer.parseInt(so.getProperty(0).toString())>0
        result = if(success){resources.getString(R.string.loginsuccess)}
            else resources.getString(R.string.loginfail)
        // Toasts and finish must run on the main thread, so the outcome goes to handler as message
        // 1 or 0.
        handler.sendEmptyMessage(if (success) 1 else 0)
        Log.d("aaa", "getinsertwebservice: finish insert web service")
    }

    /**
     * Runs on every return to the screen, refilling both fields with the last values SharedHelper
     * saved.
     */
    override fun onStart() {
        super.onStart()
        val data: Map<String, String?>
        data = sharedHelper!!.read()
        usernameEditText!!.setText(data["username"])
        passwordEditText!!.setText(data["password"])
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("aaa", "onDestroy: aaaddd")

    }
   companion object {
       private const val nameSpace = "https://www.courier-service.example/querydata"
       private const val url = "https://www.courier-service.example/querydata.asmx"
       private const val loginquerymethod = "querycourieruserdata"
       /**
        * The SOAP action is the namespace and the method name joined by a slash.
        */
       private const val loginquerysoapAction = nameSpace + "/" + loginquerymethod
       private const val REQUEST_PERMISSION = 50
   }
}
