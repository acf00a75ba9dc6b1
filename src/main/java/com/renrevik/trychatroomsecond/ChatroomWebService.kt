/*
 * Calls four operations of one SOAP web service through ksoap2: a chat query that returns a
 * payload string, a chat insert, and a delivery update and delete. Each method puts its parameters
 * in a SoapObject, wraps it in a SOAP 1.1 envelope, posts it to the shared endpoint with a
 * blocking HttpTransportSE call and reads property 0 of the reply as a status text. When that text
 * contains "successfully", the method sends the handler a code, and the handler turns it into a
 * toast. The calls block on the network, so they belong on a worker thread; the handler shows
 * toasts on the thread that built this object.
 */
package com.renrevik.trychatroomsecond

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.Toast

import java.text.SimpleDateFormat
import java.util.Date

import org.ksoap2.SoapEnvelope
import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapSerializationEnvelope
import org.ksoap2.transport.HttpTransportSE

class ChatroomWebService(private val mContext: Context) {

    /**
     * Status text from property 0 of the latest reply; each method clears it first, so a failed
     * call leaves it empty.
     */
    private var result: String = ""

    /**
     * Handler() binds to the Looper of the thread that constructs this service, so toasts
     * requested from a worker thread still show there. Codes 1 to 5 each pick one toast, and any
     * other code is ignored.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> Toast.makeText(mContext, "get query web service successfully", Toast.LENGTH_SHORT).show()
                2 -> Toast.makeText(mContext, "get insert web service successfully", Toast.LENGTH_SHORT).show()
                3 -> Toast.makeText(mContext, "get update web service successfully", Toast.LENGTH_SHORT).show()
                4 -> Toast.makeText(mContext, "get delete web service successfully", Toast.LENGTH_SHORT).show()
                5 -> Toast.makeText(mContext, "get upload web service successfully", Toast.LENGTH_SHORT).show()
                else -> {
                }
            }
        }
    }

    /**
     * Returns the payload in response property 1, or an empty string when the call fails or the
     * status does not report success.
     */
    fun getQueryWebservice(): String {
        result = ""
        var message = ""

        val soapObject = SoapObject(nameSpace, querymethod)
        val soapEnvelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
        soapEnvelope.bodyOut = soapObject
        // dotNet switches ksoap2 to the request encoding that .NET services expect.
        soapEnvelope.dotNet = true
        soapEnvelope.setOutputSoapObject(soapObject)

        val ht = HttpTransportSE(url)
        Log.d("aaa", "getquerywebservice: prepare start query web service");
        // A failed call is only logged, and execution continues to the bodyIn check, which then
        // decides the result.
        try {
            ht.call(querysoapAction, soapEnvelope)
            Log.d("aaa", "getquerywebservice: invoke query Web Service successfully");
        } catch (e: Exception) {
            Log.d("aaa", "getquerywebservice: invoke query Web Service failed ${e.localizedMessage}");
        }

        // A reply that is not a SoapObject ends the method here with the empty message.
        val so = soapEnvelope.bodyIn as? SoapObject ?: return message
        Log.d("aaa", "getquerywebservice: receive query web service response");
        result = so.getProperty(0).toString()
        Log.d("aaa", "getQueryWebservice: result = $result");
        // Success needs "successfully" to be found past the first character of the status; only
        // then is property 1, the query payload, returned.
        if (result.indexOf("successfully") > 0) {
            message = so.getProperty(1).toString()
            Log.d("aaa", "getQueryWebservice: ${so.getProperty(1)}");
            handler.sendEmptyMessage(1)
        }
        Log.d("aaa", "getquerywebservice: finish query web service, message = $message");
        return message
    }

    /**
     * Sends one chat line; username, message and sendtime go out as the UserName, Message and
     * SendTime parameters, in that order.
     */
    fun getInsertChatDataWebservice(username: String?, message: String?, sendtime: String?) {
        result = ""

        // The whole exchange sits in one try, so a failed call, a missing reply or a reply of the
        // wrong type is logged and swallowed, and nothing reaches the caller.
        try {
            val soapObject = SoapObject(nameSpace, insertmethod)
            soapObject.addProperty("UserName",username)
            soapObject.addProperty("Message", message)
            soapObject.addProperty("SendTime", sendtime)

            val soapEnvelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
            soapEnvelope.bodyOut = soapObject
            soapEnvelope.dotNet = true
            soapEnvelope.setOutputSoapObject(soapObject)

            val ht = HttpTransportSE(url)
            Log.d("aaa", "getinsertwebservice: prepare start insert web service");
            ht.call(insertsoapAction, soapEnvelope)
            Log.d("aaa", "getinsertwebservice: invoke insert Web Service successfully");

            // This hard cast throws when bodyIn is null or of another type, and the catch below
            // absorbs that.
            val so = soapEnvelope.bodyIn as SoapObject
            Log.d("aaa", "getinsertwebservice: receive insert web service response");
            result = so.getProperty(0).toString()

            if (result.indexOf("successfully") > 0) {
                handler.sendEmptyMessage(2)
            }
            Log.d("aaa", "getinsertwebservice: finish insert web service");
        } catch (e: Exception) {
            Log.d("aaa", "getinsertwebservice: invoke insert Web Service failed ${e.localizedMessage}");
        }
    }

    fun getUpdateDeliveryDataWebservice(
        runNumber: String?,
        driverName: String?,
        connoteNumber: String?,
        quantity: Int
    ) {
        result = ""
        // The onboard time comes from the device clock at call time, formatted in the default time
        // zone and locale; callers pass no timestamp.
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        val onboardDateTime = sdf.format(Date().time)

        val soapObject = SoapObject(nameSpace, updatemethod)
        soapObject.addProperty("RunNumber", runNumber)
        soapObject.addProperty("DriverName", driverName)
        soapObject.addProperty("ConnoteNumber", connoteNumber)
        // Quantity goes in as an Int, unlike the other parameters, which are Strings.
        soapObject.addProperty("Quantity", quantity)
        soapObject.addProperty("OnboardDateTime", onboardDateTime)

        val soapEnvelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
        soapEnvelope.bodyOut = soapObject
        soapEnvelope.dotNet = true
        soapEnvelope.setOutputSoapObject(soapObject)

        val ht = HttpTransportSE(url)
        Log.d("aaa", "getupdatewebservice: prepare start update web service");
        try {
            ht.call(updatesoapAction, soapEnvelope)
            Log.d("aaa", "getupdatewebservice: invoke update Web Service successfully");
        } catch (e: Exception) {
            Log.d("aaa", "getupdatewebservice: invoke update Web Service failed ${e.localizedMessage}");
        }

        // As in the query, a failed call falls through to here, and a reply that is not a
        // SoapObject returns silently.
        val so = soapEnvelope.bodyIn as? SoapObject ?: return
        Log.d("aaa", "getupdatewebservice: receive update web service response");
        result = so.getProperty(0).toString()

        if (result.indexOf("successfully") > 0) {
            handler.sendEmptyMessage(3)
        }
        Log.d("aaa", "getupdatewebservice: finish update web service");
    }

    /**
     * Removes delivery data by connote number only; the user learns the outcome only through toast
     * code 4.
     */
    fun getDeleteWebservice(connoteNumber: String?) {
        result = ""

        val soapObject = SoapObject(nameSpace, deletemethod)
        soapObject.addProperty("ConnoteNumber", connoteNumber)

        val soapEnvelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
        soapEnvelope.bodyOut = soapObject
        soapEnvelope.dotNet = true
        soapEnvelope.setOutputSoapObject(soapObject)

        val ht = HttpTransportSE(url)
        Log.d("aaa", "getdeletewebservice: prepare start delete web service");
        try {
            ht.call(deletesoapAction, soapEnvelope)
            Log.d("aaa", "getdeletewebservice: invoke delete Web Service successfully");
        } catch (e: Exception) {
            Log.d("aaa", "getdeletewebservice: invoke delete Web Service failed ${e.localizedMessage}");
        }

        val so = soapEnvelope.bodyIn as? SoapObject ?: return
        result = so.getProperty(0).toString()

        if (result.indexOf("successfully") > 0) {
            handler.sendEmptyMessage(4)
        }
        Log.d("aaa", "getdeletewebservice: finish delete web service");
    }

    /**
     * Endpoint settings shared by all calls; each SOAP action is the namespace, a slash and the
     * method name, as in the query action ending in /QueryChatDataAsJson.
     */
    companion object {
        private const val nameSpace = "https://www.webservice.example/querydata"
        private const val url = "https://www.webservice.example/querydata.asmx"
        private const val querysoapAction = "https://www.webservice.example/querydata/QueryChatDataAsJson"
        private const val querymethod = "QueryChatDataAsJson"
        private const val insertsoapAction = "https://www.webservice.example/querydata/InsertChatData"
        private const val insertmethod = "InsertChatData"
        private const val updatemethod = "UpdateDeliveryData"
        private const val updatesoapAction = "https://www.webservice.example/querydata/UpdateDeliveryData"
        private const val deletemethod = "DeleteDeliveryData"
        private const val deletesoapAction = "https://www.webservice.example/querydata/DeleteDeliveryData"
    }

}
