/*
 * Shows a chat list loaded from a web service, lets the user post messages to it, and fetches each
 * other sender's picture over HTTP. onCreate runs bindView, which wires the listeners and creates
 * SharedHelper, the list and its adapter. It then runs initdata, either at once or after
 * permissions are granted. initdata fetches JSON on a worker thread into jsonmessage and signals
 * the handler, which calls refreshData on the main thread to rebuild mData and close the progress
 * dialog. Submitting appends a local row first, then sends the trimmed text and chattime to the
 * web service on its own thread.
 */
package com.renrevik.courierassistant

import android.Manifest
import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.preference.PreferenceManager
import com.renrevik.trychatroomsecond.ChatroomWebService
import com.renrevik.trychatroomsecond.FirstClass
import com.renrevik.trychatroomsecond.MutiLayoutAdapter
import com.renrevik.trychatroomsecond.SecondClass
import com.renrevik.trychatroomsecond.Util
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintWriter
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.activity_chatroom.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements View.OnClickListener only so the settings button can be routed to onClick; the submit
 * button has its own listener object.
 */
class ChatroomActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Written by sendText on the main thread and read by chatAsyncTask on its background thread.
     */
    private var message = ""
    // The chat server address is the one set on the settings page (preferences_setting).
    private val ipAddress get() = PreferenceManager.getDefaultSharedPreferences(this).getString("chatserver", "10.0.0.8")
    private var TYPE_SecondClass = 0
    private var name = ""
    /**
     * printWriter and socket are opened and closed within one chatAsyncTask run; they hold nothing
     * between sends.
     */
    private var printWriter: PrintWriter? = null
    private var serverSocket: ServerSocket? = null
    private var bufferedReader: BufferedReader? = null
    private var inputStreamReader: InputStreamReader? = null
    /**
     * The adapter renders mData, which mixes FirstClass rows for the user's own messages and
     * SecondClass rows for everyone else; change it on the main thread, then call
     * notifyDataSetChanged.
     */
    private lateinit var myAdapter: MutiLayoutAdapter
    private lateinit var mData: ArrayList<Any>
    private var socket: Socket? = null
    /**
     * The user's own picture, decoded from the stored image path on submit; once set it is reused
     * for own rows in refreshData, which falls back to R.mipmap.dog while it is null.
     */
    private var firstBitmap: Bitmap? = null
    private lateinit var sharedHelper: SharedHelper
    /**
     * The trimmed chat name from SharedHelper; refreshData compares it with each row's sender to
     * choose between FirstClass and SecondClass.
     */
    private var username: String? = null
    private lateinit var mContext: Context
    private lateinit var myWebservice: ChatroomWebService
    private var result: String? = null
    private val nameSpace = "https://www.courier-service.example/querydata"
    private val url = "https://www.courier-service.example/querydata.asmx"
    private val insertmethod = "InsertChatData"
    /**
     * Request code that onRequestPermissionsResult matches to recognise this activity's own
     * permission request.
     */
    private val REQUEST_PERMISSION = 60
    val TAG = "MainActivity"
    /**
     * Created lazily by initdata and reused on every refresh; handler code 5 dismisses it.
     */
    private var firstProgressDialog: ProgressDialog? = null
    private val TYPE_FirstClass = 1
    /**
     * Written by the initdata worker thread before it posts code 1, so the handler reads the
     * fetched text only after it has been assigned.
     */
    var jsonmessage = ""
    /**
     * messageString and chatname are overwritten for each row in refreshData; chattime is set on
     * each submit and passed to the insert call.
     */
    var messageString = ""
    var chatname = ""
    var chattime = ""


    private var secondBitmap: Bitmap? = null

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the activity. Worker threads post numbered codes: 1 data fetched, 2 insert done, 3
     * add image row, 4 image download failed, 5 dismiss dialog.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    Toast.makeText(
                        this@ChatroomActivity,
                        "get chat data service successfully",
                        Toast.LENGTH_SHORT
                    ).show()

                    // Runs here on the main thread because refreshData changes mData and the
                    // adapter.
                    refreshData(jsonmessage)

                }
                2 -> Toast.makeText(
                    this@ChatroomActivity,
                    "get insert web service successfully",
                    Toast.LENGTH_SHORT
                ).show()

                3 -> {
                    addsecondImage()
                }
                4 -> {
                    Toast.makeText(
                        this@ChatroomActivity,
                        "network is slow",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                5-> {
                    // Code 5 is sent only at the end of refreshData, which is reached only through
                    // initdata, where the dialog is created.
                    firstProgressDialog!!.dismiss()}
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chatroom)
        // Must run before initdata, because initdata uses myWebservice and refreshData uses mData
        // and myAdapter, all created in bindView.
        bindView()

        // The request is made only when none of the three permissions is granted. If any one is
        // granted, initdata runs instead; otherwise it runs once the user grants them.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_PERMISSION
            )
        }else{
            initdata()
        }



        // A pull-to-refresh reruns the whole fetch. The spinner is cleared at once, so the
        // progress dialog shows the loading state instead.
        swipeRefresh.setOnRefreshListener() {
                initdata()
                swipeRefresh.isRefreshing = false
            }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == REQUEST_PERMISSION) {
            // The indexes follow the order of the requested array: CAMERA, READ_EXTERNAL_STORAGE,
            // WRITE_EXTERNAL_STORAGE.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED || grantResults[2] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, "Sorry!!!, you can't use this app without granting permission", Toast.LENGTH_LONG).show()

            } else {
                initdata()
            }
        }
    }

    fun bindView() {
        // When the text box gains focus, the list is shrunk to 300 px so it stays visible above
        // the keyboard; a submit restores the height.
        messageEditText.setOnFocusChangeListener(View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                val params = swipeRefresh.getLayoutParams()
                Log.d("aaa", "bindView: params.height = " + params.height)
                params.height = 300
                swipeRefresh.setLayoutParams(params)
                Log.d("aaa", "onFocusChange: aaabbb")
            }
        })

        myWebservice = ChatroomWebService(this)

        //setting button
        btnSetting.setOnClickListener(this)


        btnSubmit.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View?){
                // The name is read again on each submit rather than taken from the value cached in
                // bindView.
                val shareData : Map<String, String?> = sharedHelper.readchat()
                if (shareData["chatusername"] != null) {
                    name = shareData["chatusername"].toString()
                    // The name may have been set on the settings page since this screen was created.
                    username = name.trim()
                }
                val message = messageEditText.text.toString()
                if (message != "") {
                    // Two renderings of the same instant. A send at 14:05:09 shows as 02:05:09 PM
                    // in the bubble and as 14:05:09 in chattime, which goes to the server.
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd hh:mm:ss a")
                    val simpleDateFormat_yyyyMddHHmmss = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")

                    val datetime = Date().time

                    val currentTime = simpleDateFormat.format(datetime)
                    chattime = simpleDateFormat_yyyyMddHHmmss.format(datetime)
                    // Text, a newline, then the time: the same layout refreshData builds for rows
                    // from the server.
                    val chatContent = "${message}\n${currentTime}"

                    val chatimagepath = sharedHelper.getchatimagepath()

                    // BitmapFactory.decodeFile returns null when the file cannot be decoded, which
                    // leaves the placeholder image in use.
                    if (chatimagepath != null&&chatimagepath != ""){
                        firstBitmap = BitmapFactory.decodeFile(chatimagepath)
                    }
                    if (firstBitmap == null) {
                        // The row is shown before the server insert, so the user sees it at once;
                        // the next refresh replaces it with the server's copy.
                        mData.add(FirstClass(R.mipmap.dog, name, chatContent))
                    } else {
                        mData.add(FirstClass(firstBitmap, name, chatContent))
                    }
                    myAdapter.notifyDataSetChanged()

                    //update the chatListView with correct display
                    val params = swipeRefresh.getLayoutParams()
                    val screenHeight = Util.getScreenHeight(this@ChatroomActivity)
                    Util.px2dip(this@ChatroomActivity, screenHeight)
                    // Screen height minus 400 px undoes the 300 px shrink applied when the text
                    // box gained focus.
                    params.height = screenHeight - 400
                    Log.d("aaa", "bindView: params.height = " + params.height)
                    swipeRefresh.setLayoutParams(params)


                    // Must come before the text box is cleared, because updatedatabywebservice
                    // reads the message from the text box itself.
                    updatedatabywebservice()
                    messageEditText.setText("")
                }
            }
        })

        // The submit listener uses sharedHelper, which is created here; it only runs on a later
        // click, after this point.
        mContext = applicationContext
        sharedHelper = SharedHelper(mContext)
        val shareData : Map<String, String?> = sharedHelper.readchat()

        // username is null when the key is absent, and trimming keeps it null; only an empty name
        // triggers the toast.
        username = shareData["chatusername"]
        username = username?.trim()
        if (username == "") {
            Toast.makeText(mContext, "Please click setting button to set username", Toast.LENGTH_LONG).show()
        }
        // The adapter keeps this same list reference, so later add and clear calls appear after
        // notifyDataSetChanged.
        mData = ArrayList<Any>()
        myAdapter = MutiLayoutAdapter(this,mData)
        chatListView.setAdapter(myAdapter)

    }

    fun sendText(view: View?) {
        message = messageEditText.getText().toString()
        //Execute socket connection to server
        chatAsyncTask().execute()
        // Shown as soon as the task is queued, before the socket write has happened or failed.
        Toast.makeText(applicationContext, "You send data successfully", Toast.LENGTH_LONG).show()
    }

    inner class chatAsyncTask : AsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg params: Void?): Void? {
            try {
                // Opens a new connection to port 5000 at the address from preferences on every
                // send and writes the raw text with no line terminator. Any exception is only
                // printed.
                socket = Socket(ipAddress, 5000)
                printWriter = PrintWriter(socket!!.getOutputStream())
                printWriter!!.write(message)
                printWriter!!.flush()
                printWriter!!.close()
                socket!!.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

    //get input from editText box and send it to web service
    fun updatedatabywebservice() {
        val message_str: String
        try{

            val message = messageEditText.text.toString()
            var startIndex: Int = 0
            // Strips characters with code 0x20 or below from both ends. For "  hi \n", startIndex
            // stops at 2 and endIndex at 3, giving "hi". An all-blank or empty message ends with
            // startIndex past endIndex, which yields "".
            var endIndex: Int = message.length - 1
            var cuttingStart = true
            while (startIndex <= endIndex) {
                val charCode: Int = message[if (cuttingStart) startIndex else endIndex].code
                val cut = charCode <= 0x20 // <= 32
                if (cuttingStart) {
                    if (!cut) cuttingStart = false else startIndex++
                } else {
                    if (!cut) break
                    endIndex--
                }
            }
            message_str = message.subSequence(startIndex, endIndex+1).toString()

        }catch (e:Exception){
            Toast.makeText(this,"Sorry, the message is not valid",Toast.LENGTH_LONG).show()
            return
        }

        // A blank message is not sent; the insert is a blocking network call, so it runs on its
        // own thread.
        if (message_str != "") {
            val thread = object : Thread() {
                override fun run() {
                    myWebservice.getInsertChatDataWebservice(username, message_str, chattime)
                }
            }
            thread.start()
        }
    }

    fun initdata() {

        if (firstProgressDialog == null) {
            firstProgressDialog = ProgressDialog(this)
        }


        val info1 = resources.getString(R.string.infoloading)
        val info2 = resources.getString(R.string.infowait)

        firstProgressDialog?.setTitle(info1)
        firstProgressDialog?.setMessage(info2)
        // Cancelable, so the user can close it; the fetch keeps running regardless.
        firstProgressDialog?.setCancelable(true)
        firstProgressDialog?.setIndeterminate(true)
        firstProgressDialog?.show()

        val threadd = object : Thread() {
            override fun run() {
                // Blocking call on the worker thread. An empty result is only logged, so in that
                // case the dialog stays up until the user cancels it.
                jsonmessage = myWebservice.getQueryWebservice()
                if (jsonmessage == "") {
                    Log.d("aaa", "onClick: jsonmessage is empty ")
                } else {
                    handler.sendEmptyMessage(1)
                }
            }
        }

        threadd.start()
    }

    override fun onClick(v: View?) {
        // Only the settings button is registered with this listener.
        if (v?.id == R.id.btnSetting) {
            val intent = Intent(this, ChatroomSettingActivity::class.java)
            startActivity(intent)
        }
    }

    fun refreshData(jsondata: String) {
        try {

            // Expects an object with a "rows" array whose items hold id, username, message and
            // sendtime. A missing key throws JSONException; the list then keeps the rows added so
            // far, and code 5 is never sent.
            val jsonObject: JSONObject = JSONObject(jsondata)
            val array: JSONArray = jsonObject.getJSONArray("rows")
            Log.d("aaa", "onClick: array.length() = " + array.length())
            Log.d("aaa", "refreshData: username = " + username)

            // The list is rebuilt from scratch, so rows added locally on submit are replaced by
            // their server copies.
            mData.clear()

            for (i in 0 until array.length()) {

                val jsonObject2: JSONObject = array.getJSONObject(i)
                Log.d("aaa", "-----------------------")
                Log.d("aaa","id="  + jsonObject2.getInt("id"))
                Log.d("aaa","username="  + jsonObject2.getString("username"))
                Log.d("aaa","message="  + jsonObject2.getString("message"))
                Log.d("aaa","oldsendtime="  + jsonObject2.getString("sendtime"))
                val oldsendtime = jsonObject2.getString("sendtime")
                // Reorders the date for display; an unparseable value gives an empty time line.
                val newsendtime = parseDateToyyyyMMdd(oldsendtime)
                Log.d("aaa","newsendtime="  + newsendtime)
                chatname = jsonObject2.getString("username").trim()
                messageString = jsonObject2.getString("message") + "\n" + newsendtime
                Log.d("aaa", "refreshData: chatname = " + chatname)
                // Both names are trimmed. A null username matches no row, so every row then
                // becomes a SecondClass.
                if (username.equals(chatname)) {
                    if (firstBitmap == null) {
                        mData.add(FirstClass(R.mipmap.dog, username, messageString))
                    } else {
                        mData.add(FirstClass(firstBitmap, username, messageString))
                    }
                } else {
                    Log.d("aaa", "refreshData: chatname = " + chatname)

                    // The row is listed at once; its own image thread fills in its sender's picture
                    // and refreshes the list, so the main thread does not wait for the download.
                    val secondRow = SecondClass(null, chatname, messageString)
                    mData.add(secondRow)
                    val thread_addImage = object : Thread() {
                        override fun run() {
                            if (secondRow.name != username) {
                                try {
                                    // The picture address is the R.string.url resource followed by
                                    // the sender's name and ".png"; every such row starts its own
                                    // download thread.
                                    val urlInput = URL(getString(R.string.url) + secondRow.name + ".png")
                                    val urlConnection = urlInput.openConnection()
                                    val inputStream = urlConnection.getInputStream()
                                    // On IOException this row keeps no picture of its own.
                                    secondRow.secondBitmap = BitmapFactory.decodeStream(inputStream)
                                    Log.d("aaa", "run: secondBitmap = " + secondRow.secondBitmap)
                                    // The adapter may only be notified from the main thread, so
                                    // the refresh is posted there.
                                    runOnUiThread { myAdapter.notifyDataSetChanged() }
                                } catch (e: IOException) {
                                    Log.d("aaa", "run: error : " + e.localizedMessage)
                                    System.out.println(e)

                                    // Each failed row posts its own code 4, so several failures
                                    // show several toasts.
                                    handler.sendEmptyMessage(4)
                                }
                            }
                        }
                    }

                    thread_addImage.start()

                }


            }

            // One refresh for the text rows; the image threads trigger more refreshes as pictures
            // arrive.
            myAdapter.notifyDataSetChanged()

            handler.sendEmptyMessage(5)

        } catch (e: JSONException) {
            e.printStackTrace()
            Log.d(TAG, "onClick: get jsonexception : " + e.localizedMessage)
        }
    }

    /**
     * Appends a row from the shared secondBitmap and the last chatname and messageString, without
     * notifying the adapter. Handler code 3 calls it.
     */
    fun addsecondImage() {

        mData.add(SecondClass(secondBitmap, chatname, messageString))
    }

    private fun downloadImage(url: String) {
        var previousMsg = ""
        var msg = ""
        // dirPath.toString() is just this directory name, which setDestinationInExternalPublicDir
        // takes as the public directory type.
        val subPath = Environment.DIRECTORY_PICTURES

        val dirPath = File(subPath)

        if (!dirPath.exists()){
            dirPath.mkdirs()
        }

        val downloadManager =  getSystemService(DOWNLOAD_SERVICE) as DownloadManager

        val uri = Uri.parse(url)
        val request = DownloadManager.Request(uri)
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setTitle(url.substring(url.lastIndexOf("/") + 1))
                .setDescription("")
                .setDestinationInExternalPublicDir(dirPath.toString(), url.substring(url.lastIndexOf("/") + 1))


        val id = downloadManager.enqueue(request)

        //Create a query
        val query: DownloadManager.Query = DownloadManager.Query().setFilterById(id)

        //Query the download manager about downloads that have been requested.
        Thread(Runnable {
            var isDownloadFinished = false
            // Queries in a tight loop with no pause until the status is successful; previousMsg
            // limits the toasts to status changes.
            while (!isDownloadFinished) {
                val cursor: Cursor = downloadManager.query(query)
                cursor.moveToFirst()
                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    isDownloadFinished = true
                }
                msg = statusMessage(url, dirPath, cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)))


                if (msg != previousMsg) {
                    runOnUiThread(Runnable { Toast.makeText(this, msg, Toast.LENGTH_SHORT).show() })
                    previousMsg = msg
                }
                cursor.close()
            }
        }).start()

    }

    /**
     * Maps a DownloadManager status to user text; success includes the directory, a separator and
     * the file name.
     */
    private fun statusMessage(url: String, directory: File, status: Int): String {
        var msg = ""
        msg = when (status) {
            DownloadManager.STATUS_FAILED -> "Download has been failed, please try again"
            DownloadManager.STATUS_PAUSED -> "Paused"
            DownloadManager.STATUS_PENDING -> "Pending"
            DownloadManager.STATUS_RUNNING -> "Downloading..."
            DownloadManager.STATUS_SUCCESSFUL -> "Image downloaded successfully in $directory" + File.separator + url.substring(url.lastIndexOf("/") + 1)
            else -> "There's nothing to download"
        }
        return msg
    }

    /**
     * Turns month/day/year with slashes into year-month-day with dashes, keeping the 12-hour time
     * and AM/PM marker. Both formats use the default locale, and a ParseException returns "".
     */
    fun parseDateToyyyyMMdd(time: String): String {
        val inputPattern = "MM/dd/yyyy hh:mm:ss a"
        val outputPattern = "yyyy-MM-dd hh:mm:ss a"
        val inputFormat: SimpleDateFormat = SimpleDateFormat(inputPattern)
        val outputFormat: SimpleDateFormat = SimpleDateFormat(outputPattern)
        var str: String
        try {
            val date = inputFormat.parse(time)
            str = outputFormat.format(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            str = ""
        }
        return str
    }
}
