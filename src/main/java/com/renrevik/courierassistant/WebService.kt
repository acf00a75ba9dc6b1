/*
 * Wraps calls to one SOAP web service for delivery and pickup records. Each public method builds a
 * ksoap2 request for a fixed operation, adds its parameters, sends it over a new HttpTransportSE
 * to the single service URL, and reads the reply's first property as a status string. When that
 * status contains "successfully" after its first character, the method posts a result code to the
 * Handler, which shows a toast on the thread that created this object. The two queries, the delete
 * and the delivery-data update let a failed call or an unreadable reply reach the caller; every
 * other method catches any exception and posts failure code 6 instead. All methods overwrite the
 * shared result field, and each insert or update stamps the device's current local time into its
 * request.
 */
package com.renrevik.courierassistant

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.Toast
import java.text.SimpleDateFormat
import org.ksoap2.SoapEnvelope
import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapSerializationEnvelope
import org.ksoap2.transport.HttpTransportSE

/**
 * The context is used only to show toasts. The handler below is built with no Looper, so
 * constructing this class on a thread that has no Looper throws. Each method blocks on network
 * I/O, and Android rejects network use on the main thread, so the methods have to be called from a
 * worker thread.
 */
class WebService(private val mContext: Context) {
    companion object {
        /**
         * Every SOAP action below is this namespace, a slash and the operation name; for example,
         * the query action ends in /QueryDeliveryData. Renaming an operation means changing both
         * its method constant and its action.
         */
        private const val nameSpace = "https://www.courierapp.example/querydata"
        private const val querymethod = "QueryDeliveryData"
        private const val insertmethod = "InsertOnboardTime"
        /**
         * All operations go to this one endpoint, and only the method name and the SOAP action
         * tell them apart.
         */
        private const val url = "https://www.courierapp.example/querydata.asmx"
        private const val querysoapAction =
            "https://www.courierapp.example/querydata/QueryDeliveryData"
        private const val insertsoapAction =
            "https://www.courierapp.example/querydata/InsertOnboardTime"
        private const val updatemethod = "UpdateDeliveryData"
        private const val updatesoapAction =
            "https://www.courierapp.example/querydata/UpdateDeliveryData"
        private const val deletemethod = "DeleteDeliveryData"
        private const val deletesoapAction =
            "https://www.courierapp.example/querydata/DeleteDeliveryData"
        private const val insertsignmethod = "InsertDeliverySignData"
        private const val insertsignsoapAction =
            "https://www.courierapp.example/querydata/InsertDeliverySignData"
        private const val updatesignmethod = "UpdateDeliverySignData"
        private const val updatesignsoapAction =
            "https://www.courierapp.example/querydata/UpdateDeliverySignData"
        private const val insertatlmethod = "InsertDeliveryAtlData"
        private const val insertatlsoapAction =
            "https://www.courierapp.example/querydata/InsertDeliveryAtlData"
        private const val updateatlmethod = "UpdateDeliveryAtlData"
        private const val updateatlsoapAction =
            "https://www.courierapp.example/querydata/UpdateDeliveryAtlData"
        private const val insertfailmethod = "InsertDeliveryFailData"
        private const val insertfailsoapAction =
            "https://www.courierapp.example/querydata/InsertDeliveryFailData"
        private const val updatefailmethod = "UpdateDeliveryFailData"
        private const val updatefailsoapAction =
            "https://www.courierapp.example/querydata/UpdateDeliveryFailData"
        private const val querypickupmethod = "QueryPickupData"
        private const val querypickupsoapAction =
            "https://www.courierapp.example/querydata/QueryPickupData"
        private const val insertpickupmethod = "InsertPickupData"
        private const val insertpickupsoapAction =
            "https://www.courierapp.example/querydata/InsertPickupData"
        private const val updatepickupmethod = "UpdatePickupData"
        private const val updatepickupsoapAction =
            "https://www.courierapp.example/querydata/UpdatePickupData"
    }

    /**
     * Each method sets this to an empty string when it starts, then to the reply's first property
     * as text, so it holds the status of the most recent call. If a call fails before the reply is
     * read, it stays empty. All methods share it, so calls from two threads at once overwrite each
     * other's value.
     */
    private var result: String? = null

    // Shows a toast for the result code sent after a web service call
    private val handler: Handler = object : Handler() {
        // A Handler built with no Looper argument uses the Looper of the thread that created this
        // object, so the toasts show on that thread, not on the network thread. Code 1 is query, 2
        // is any insert and 3 is any update; 6 is an insert or update that failed.
        override fun handleMessage(msg: Message) {
            // A code outside 1 to 6 matches no branch and shows nothing.
            when (msg.what) {
                1 -> Toast.makeText(mContext, "get query web service successfully", Toast.LENGTH_SHORT).show()
                2 -> Toast.makeText(mContext, "get insert web service successfully", Toast.LENGTH_SHORT).show()
                // Code 3 is sent by the delivery-data, sign, ATL and fail updates. The pickup
                // update sends 2, so it shows the insert message.
                3 -> Toast.makeText(mContext, "get update web service successfully", Toast.LENGTH_SHORT).show()
                // Code 4 comes only from the delete method.
                4 -> Toast.makeText(mContext, "get delete web service successfully", Toast.LENGTH_SHORT).show()
                5 -> Toast.makeText(mContext, "get upload web service successfully", Toast.LENGTH_SHORT).show()
                // Code 6 comes only from the catch blocks that swallow the error. The query,
                // delete and delivery-data update methods let the error propagate instead, so
                // their failures raise no toast here.
                6 -> Toast.makeText(mContext, "invoke web service failed", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Asks the pickup query operation about a connote number and returns the count taken from the
     * reply's second property. It returns 0 when the status text does not contain "successfully"
     * after its first character. A network failure, a reply body that is not a SoapObject, or a
     * count that is not an integer all throw out to the caller, and only the success path posts
     * code 1.
     */
    fun getQueryPickupWebservice(connoteNumber: String?): Int {
        result = ""
        var count = 0
        var envelope: SoapSerializationEnvelope
        // A new request object and envelope are built on every call, and nothing is reused between
        // calls.
        var soap = SoapObject(nameSpace, querypickupmethod)
        soap.addProperty("ConnoteNumber", connoteNumber)
        // A count parameter fixed at 0 goes out with the request. The value this method returns is
        // read from the reply, not from this parameter.
        soap.addProperty("count", 0)
        envelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
        envelope.bodyOut = soap
        // With dotNet set, ksoap2 encodes the parameters in the style .NET services expect.
        envelope.dotNet = true
        // This sets the same body as the assignment above, and the body is sent once.
        envelope.setOutputSoapObject(soap)
        val ht = HttpTransportSE(url)
        Log.d("aaa", "getquerywebservice: prepare start query web service")
        // Only the network call is guarded. An error from the call is logged and thrown to the
        // caller.
        try {
            // The call blocks until the reply has been received and parsed into envelope.bodyIn.
            ht.call(querypickupsoapAction, envelope)
            Log.d("aaa", "getquerywebservice: invoke query Web Service successfully")
        } catch (e: Exception) {
            Log.d("aaa", "getquerywebservice: invoke query Web Service failed " + e.localizedMessage)
            throw e
        }
        // The reply body is cast to SoapObject. Any other body type throws ClassCastException,
        // which is outside the try, so it reaches the caller without the failure log line.
        soap = envelope.bodyIn as SoapObject
        Log.d("aaa", "getquerywebservice: receive query web service response")
        result = soap.getProperty(0).toString()
        // The status test needs the word at index 1 or later. For "Query successfully", indexOf
        // gives 6 and the count is read. A reply that starts with "successfully" gives 0 and one
        // without the word gives -1, and both leave count at 0.
        if (result!!.indexOf("successfully") > 0) {
            // The second property's text must parse as a base-10 Int, such as "3"; anything else
            // throws NumberFormatException to the caller.
            count = soap.getProperty(1).toString().toInt()
            // The toast is posted rather than shown here, so it appears on the handler's thread
            // and not on this network thread.
            handler.sendEmptyMessage(1)
        }
        Log.d("aaa", "getquerywebservice: finish query web service, count = $count")
        return count
    }

    /**
     * Follows the same steps and gives the same results as the pickup query, but against the
     * delivery query operation: the count comes from the second reply property, 0 is returned when
     * the reply is not successful, and errors are thrown to the caller. Its log lines use the same
     * wording as the pickup query, so the log does not tell the two apart.
     */
    fun getQueryWebservice(connoteNumber: String?): Int {
        result = ""
        var count = 0
        var envelope: SoapSerializationEnvelope
        var soap = SoapObject(nameSpace, querymethod)
        soap.addProperty("ConnoteNumber", connoteNumber)
        soap.addProperty("count", 0)
        envelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
        envelope.bodyOut = soap
        envelope.dotNet = true
        envelope.setOutputSoapObject(soap)
        val ht = HttpTransportSE(url)
        Log.d("aaa", "getquerywebservice: prepare start query web service")
        try {
            // Only this SOAP action and the method name set above separate this request from the
            // pickup query.
            ht.call(querysoapAction, envelope)
            Log.d("aaa", "getquerywebservice: invoke query Web Service successfully")
        } catch (e: Exception) {
            Log.d("aaa", "getquerywebservice: invoke query Web Service failed " + e.localizedMessage)
            throw e
        }
        soap = envelope.bodyIn as SoapObject
        Log.d("aaa", "getquerywebservice: receive query web service response")
        result = soap.getProperty(0).toString()
        // This uses the same index test as the pickup query: the word must start at index 1 or
        // later for the count to be read and code 1 posted.
        if (result!!.indexOf("successfully") > 0) {
            count = soap.getProperty(1).toString().toInt()
            handler.sendEmptyMessage(1)
        }
        Log.d("aaa", "getquerywebservice: finish query web service, count = $count")
        return count
    }

    /**
     * Sends the connote number with the device's current time. The whole body is inside the try,
     * so any network, parse or cast error is logged and shown as a failure toast (code 6).
     */
    fun getInsertOnboardTimeWebservice(connoteNumber: String?) {
        // result is reset before the try, so after a failure before the reply is read it stays
        // empty.
        result = ""
        try {
            // The pattern gives a four-digit year, a two-digit month and day, and 24-hour time to
            // the second, in the device's default time zone.
            val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            // format takes the Long millisecond value as a Number and formats it as that instant.
            val onboardtime = dateFormat.format(System.currentTimeMillis())
            var envelope: SoapSerializationEnvelope
            var soap = SoapObject(nameSpace, insertmethod)
            soap.addProperty("ConnoteNumber", connoteNumber)
            soap.addProperty("OnboardDateTime", onboardtime)
            envelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.bodyOut = soap
            envelope.dotNet = true
            envelope.setOutputSoapObject(soap)
            val ht = HttpTransportSE(url)
            Log.d("aaa", "getinsertwebservice: prepare start insert web service")
            // Any failure from here on skips the success toast and lands in the catch below, which
            // posts code 6 rather than throwing.
            ht.call(insertsoapAction, envelope)
            Log.d("aaa", "getinsertwebservice: invoke insert Web Service successfully")
            soap = envelope.bodyIn as SoapObject
            Log.d("aaa", "getinsertwebservice: receive insert web service response")
            result = soap.getProperty(0).toString()
            // A successful insert posts code 2. A reply without the word past index 0 posts
            // nothing, so the user sees no toast at all.
            if (result!!.indexOf("successfully") > 0) {
                handler.sendEmptyMessage(2)
            }
            Log.d("aaa", "getinsertwebservice: finish insert web service")
        } catch (e: Exception) {
            Log.d("aaa", "getinsertwebservice: invoke insert Web Service failed " + e.localizedMessage)
            handler.sendEmptyMessage(6)
        }
    }

    /**
     * Sends the run, driver, connote and quantity with the current time under the name
     * OnboardDateTime. Unlike the other insert and update methods, only the network call is
     * wrapped, and that failure is rethrown. A reply body of the wrong type also throws, so
     * callers must catch. A success posts code 3.
     */
    fun getUpdateDeliveryDataWebservice(
        runNumber: String?,
        driverName: String?,
        connoteNumber: String?,
        quantity: Int
    ) {
        result = ""
        val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        // The time is taken when the request is built, before anything is sent.
        val onboardtime = dateFormat.format(System.currentTimeMillis())
        var envelope: SoapSerializationEnvelope
        var soap = SoapObject(nameSpace, updatemethod)
        soap.addProperty("RunNumber", runNumber)
        soap.addProperty("DriverName", driverName)
        soap.addProperty("ConnoteNumber", connoteNumber)
        // quantity is added as an Int, so ksoap2 sends it as an integer value rather than as text.
        soap.addProperty("Quantity", quantity)
        soap.addProperty("OnboardDateTime", onboardtime)
        envelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
        envelope.bodyOut = soap
        envelope.dotNet = true
        envelope.setOutputSoapObject(soap)
        val ht = HttpTransportSE(url)
        Log.d("aaa", "getupdatewebservice: prepare start update web service")
        // A failed call is logged and thrown to the caller.
        try {
            ht.call(updatesoapAction, envelope)
            Log.d("aaa", "getupdatewebservice: invoke update Web Service successfully")
        } catch (e: Exception) {
            Log.d("aaa", "getupdatewebservice: invoke update Web Service failed " + e.localizedMessage)
            throw e
        }
        soap = envelope.bodyIn as SoapObject
        Log.d("aaa", "getupdatewebservice: receive update web service response")
        result = soap.getProperty(0).toString()
        // A reply without the word at index 1 or later returns silently, with no toast and no
        // exception.
        if (result!!.indexOf("successfully") > 0) {
            handler.sendEmptyMessage(3)
        }
        Log.d("aaa", "getupdatewebservice: finish update web service")
    }

    /**
     * Deletes by connote number only. A failed call is logged and thrown, as in the query methods.
     */
    fun getDeleteWebservice(connoteNumber: String?) {
        result = ""
        var envelope: SoapSerializationEnvelope
        var soap = SoapObject(nameSpace, deletemethod)
        soap.addProperty("ConnoteNumber", connoteNumber)
        envelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
        envelope.bodyOut = soap
        envelope.dotNet = true
        envelope.setOutputSoapObject(soap)
        val ht = HttpTransportSE(url)
        Log.d("aaa", "getdeletewebservice: prepare start delete web service")
        try {
            ht.call(deletesoapAction, envelope)
            Log.d("aaa", "getdeletewebservice: invoke delete Web Service successfully")
        } catch (e: Exception) {
            Log.d("aaa", "getdeletewebservice: invoke delete Web Service failed " + e.localizedMessage)
            throw e
        }
        // Unlike the other methods, no log line marks receipt of the reply. A body that is not a
        // SoapObject throws here to the caller.
        soap = envelope.bodyIn as SoapObject
        result = soap.getProperty(0).toString()
        // Only a status containing the word at index 1 or later posts code 4.
        if (result!!.indexOf("successfully") > 0) {
            handler.sendEmptyMessage(4)
        }
        Log.d("aaa", "getdeletewebservice: finish delete web service")
    }

    /**
     * Records a signed delivery. The signature string is passed through exactly as given. Any
     * error in building, sending or reading is logged and shown as a failure toast (code 6).
     */
    fun getInsertSignDataWebservice(
        runNumber: String?,
        driverName: String?,
        connoteNumber: String?,
        quantity: Int,
        customerName: String?,
        signature: String?
    ) {
        result = ""
        try {
            val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            // The delivery time comes from the device clock when the request is built, in the same
            // pattern as the onboard time.
            val deliverytime = dateFormat.format(System.currentTimeMillis())
            var envelope: SoapSerializationEnvelope
            var soap = SoapObject(nameSpace, insertsignmethod)
            soap.addProperty("RunNumber", runNumber)
            soap.addProperty("DriverName", driverName)
            soap.addProperty("ConnoteNumber", connoteNumber)
            soap.addProperty("Quantity", quantity)
            soap.addProperty("CustomerName", customerName)
            soap.addProperty("CustomerSignature", signature)
            soap.addProperty("DeliveryDateTime", deliverytime)
            envelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.bodyOut = soap
            envelope.dotNet = true
            envelope.setOutputSoapObject(soap)
            val ht = HttpTransportSE(url)
            Log.d("aaa", "getinsertsignwebservice: prepare start insert sign web service")
            // A failure in the call, the cast or the property read skips the success toast and
            // goes to the catch, which posts code 6.
            ht.call(insertsignsoapAction, envelope)
            Log.d("aaa", "getinsertsignwebservice: invoke insert sign Web Service successfully")
            soap = envelope.bodyIn as SoapObject
            Log.d("aaa", "getinsertsignwebservice: receive insert sign web service response")
            result = soap.getProperty(0).toString()
            if (result!!.indexOf("successfully") > 0) {
                // Success posts code 2, the shared insert code, so this toast reads the same as
                // the onboard insert's.
                handler.sendEmptyMessage(2)
            }
            Log.d("aaa", "getinsertsignwebservice: finish insert sign web service")
        } catch (e: Exception) {
            Log.d("aaa", "getinsertsignwebservice: invoke insert sign Web Service failed " + e.localizedMessage)
            handler.sendEmptyMessage(6)
        }
    }

    /**
     * Sends the same parameters, names and time stamp as the sign insert, but to the sign update
     * operation. Any error is caught, logged and posted as code 6, and a success posts code 3.
     */
    fun getUpdateSignDataWebservice(
        runNumber: String?,
        driverName: String?,
        connoteNumber: String?,
        quantity: Int,
        customerName: String?,
        signature: String?
    ) {
        result = ""
        try {
            val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            val deliverytime = dateFormat.format(System.currentTimeMillis())
            var envelope: SoapSerializationEnvelope
            var soap = SoapObject(nameSpace, updatesignmethod)
            soap.addProperty("RunNumber", runNumber)
            soap.addProperty("DriverName", driverName)
            soap.addProperty("ConnoteNumber", connoteNumber)
            soap.addProperty("Quantity", quantity)
            soap.addProperty("CustomerName", customerName)
            soap.addProperty("CustomerSignature", signature)
            soap.addProperty("DeliveryDateTime", deliverytime)
            envelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.bodyOut = soap
            envelope.dotNet = true
            envelope.setOutputSoapObject(soap)
            val ht = HttpTransportSE(url)
            Log.d("aaa", "getupdatesignwebservice: prepare start update sign web service")
            // Only this action and the method name set above make the request an update rather
            // than an insert.
            ht.call(updatesignsoapAction, envelope)
            Log.d("aaa", "getupdatesignwebservice: invoke update sign Web Service successfully")
            soap = envelope.bodyIn as SoapObject
            Log.d("aaa", "getupdatesignwebservice: receive update sign web service response")
            result = soap.getProperty(0).toString()
            if (result!!.indexOf("successfully") > 0) {
                handler.sendEmptyMessage(3)
            }
            Log.d("aaa", "getupdatesignwebservice: finish update sign web service")
        } catch (e: Exception) {
            Log.d("aaa", "getupdatesignwebservice: invoke update sign Web Service failed " + e.localizedMessage)
            handler.sendEmptyMessage(6)
        }
    }

    /**
     * Sends the same fields as the sign insert, with ATLPlace in place of CustomerName. Errors are
     * caught and posted as code 6, and a success posts code 2.
     */
    fun getInsertAtlDataWebservice(
        runNumber: String?,
        driverName: String?,
        connoteNumber: String?,
        quantity: Int,
        atlplace: String?,
        signature: String?
    ) {
        result = ""
        try {
            val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            val deliverytime = dateFormat.format(System.currentTimeMillis())
            var envelope: SoapSerializationEnvelope
            var soap = SoapObject(nameSpace, insertatlmethod)
            soap.addProperty("RunNumber", runNumber)
            soap.addProperty("DriverName", driverName)
            soap.addProperty("ConnoteNumber", connoteNumber)
            soap.addProperty("Quantity", quantity)
            // The place value goes under the name ATLPlace, which the ATL operations share with
            // the pickup operations.
            soap.addProperty("ATLPlace", atlplace)
            soap.addProperty("CustomerSignature", signature)
            soap.addProperty("DeliveryDateTime", deliverytime)
            envelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.bodyOut = soap
            envelope.dotNet = true
            envelope.setOutputSoapObject(soap)
            val ht = HttpTransportSE(url)
            Log.d("aaa", "getinsertatlwebservice: prepare start insert atl web service")
            ht.call(insertatlsoapAction, envelope)
            Log.d("aaa", "getinsertatlwebservice: invoke insert atl Web Service successfully")
            soap = envelope.bodyIn as SoapObject
            Log.d("aaa", "getinsertatlwebservice: receive insert atl web service response")
            result = soap.getProperty(0).toString()
            if (result!!.indexOf("successfully") > 0) {
                handler.sendEmptyMessage(2)
            }
            Log.d("aaa", "getinsertatlwebservice: finish insert atl web service")
        } catch (e: Exception) {
            Log.d("aaa", "getinsertatlwebservice: invoke insert atl Web Service failed " + e.localizedMessage)
            handler.sendEmptyMessage(6)
        }
    }

    /**
     * Sends the same fields and names as the ATL insert, but to the ATL update operation. Errors
     * are caught as code 6, and a success posts code 3.
     */
    fun getUpdateAtlDataWebservice(
        runNumber: String?,
        driverName: String?,
        connoteNumber: String?,
        quantity: Int,
        atlplace: String?,
        signature: String?
    ) {
        result = ""
        try {
            val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            val deliverytime = dateFormat.format(System.currentTimeMillis())
            var envelope: SoapSerializationEnvelope
            var soap = SoapObject(nameSpace, updateatlmethod)
            soap.addProperty("RunNumber", runNumber)
            soap.addProperty("DriverName", driverName)
            soap.addProperty("ConnoteNumber", connoteNumber)
            soap.addProperty("Quantity", quantity)
            soap.addProperty("ATLPlace", atlplace)
            soap.addProperty("CustomerSignature", signature)
            soap.addProperty("DeliveryDateTime", deliverytime)
            envelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.bodyOut = soap
            envelope.dotNet = true
            envelope.setOutputSoapObject(soap)
            val ht = HttpTransportSE(url)
            Log.d("aaa", "getupdateatlwebservice: prepare start update atl web service")
            // The request differs from the ATL insert only in this action and the method name set
            // above.
            ht.call(updateatlsoapAction, envelope)
            Log.d("aaa", "getupdateatlwebservice: invoke update atl Web Service successfully")
            soap = envelope.bodyIn as SoapObject
            Log.d("aaa", "getupdateatlwebservice: receive update atl web service response")
            result = soap.getProperty(0).toString()
            if (result!!.indexOf("successfully") > 0) {
                handler.sendEmptyMessage(3)
            }
            Log.d("aaa", "getupdateatlwebservice: finish update atl web service")
        } catch (e: Exception) {
            Log.d("aaa", "getupdateatlwebservice: invoke update atl Web Service failed " + e.localizedMessage)
            handler.sendEmptyMessage(6)
        }
    }

    /**
     * Sends the widest request here: customer name, ATL place, failure reason and signature
     * together, with the time under the name PickupDateTime. Errors are caught, logged and posted
     * as code 6, and a success posts code 2.
     */
    fun getInsertPickupDataWebservice(
        runNumber: String?,
        driverName: String?,
        connoteNumber: String?,
        quantity: Int,
        customername: String?,
        atlplace: String?,
        failedReason: String?,
        signature: String?
    ) {
        result = ""
        try {
            val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            // The pickup time comes from the same clock and pattern as the delivery times.
            val pickuptime = dateFormat.format(System.currentTimeMillis())
            var envelope: SoapSerializationEnvelope
            var soap = SoapObject(nameSpace, insertpickupmethod)
            soap.addProperty("RunNumber", runNumber)
            soap.addProperty("DriverName", driverName)
            soap.addProperty("ConnoteNumber", connoteNumber)
            soap.addProperty("Quantity", quantity)
            soap.addProperty("CustomerName", customername)
            soap.addProperty("ATLPlace", atlplace)
            soap.addProperty("FailedReason", failedReason)
            soap.addProperty("CustomerSignature", signature)
            soap.addProperty("PickupDateTime", pickuptime)
            envelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.bodyOut = soap
            envelope.dotNet = true
            envelope.setOutputSoapObject(soap)
            val ht = HttpTransportSE(url)
            Log.d("aaa", "getinsertpickupwebservice: prepare start insert pickup web service")
            // A failure here, or in reading the reply, goes to the catch below, so the caller
            // never sees an exception.
            ht.call(insertpickupsoapAction, envelope)
            Log.d("aaa", "getinsertpickupwebservice: invoke insert pickup Web Service successfully")
            soap = envelope.bodyIn as SoapObject
            Log.d("aaa", "getinsertpickupwebservice: receive insert pickup web service response")
            result = soap.getProperty(0).toString()
            if (result!!.indexOf("successfully") > 0) {
                handler.sendEmptyMessage(2)
            }
            Log.d("aaa", "getinsertpickupwebservice: finish insert pickup web service")
        } catch (e: Exception) {
            Log.d("aaa", "getinsertpickupwebservice: invoke insert pickup Web Service failed " + e.localizedMessage)
            handler.sendEmptyMessage(6)
        }
    }

    /**
     * Sends a failed delivery: the reason text is sent in place of a customer, place or signature,
     * with the time under the name DeliveryDateTime. Errors are caught and posted as code 6, and a
     * success posts code 2.
     */
    fun getInsertFailDataWebservice(
        runNumber: String?,
        driverName: String?,
        connoteNumber: String?,
        quantity: Int,
        failedReason: String?
    ) {
        result = ""
        try {
            val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            val deliverytime = dateFormat.format(System.currentTimeMillis())
            var envelope: SoapSerializationEnvelope
            var soap = SoapObject(nameSpace, insertfailmethod)
            soap.addProperty("RunNumber", runNumber)
            soap.addProperty("DriverName", driverName)
            soap.addProperty("ConnoteNumber", connoteNumber)
            soap.addProperty("Quantity", quantity)
            // The reason text is sent as given, under the same name the pickup operations use for
            // it.
            soap.addProperty("FailedReason", failedReason)
            soap.addProperty("DeliveryDateTime", deliverytime)
            envelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.bodyOut = soap
            envelope.dotNet = true
            envelope.setOutputSoapObject(soap)
            val ht = HttpTransportSE(url)
            Log.d("aaa", "getinsertfailwebservice: prepare start insert fail web service")
            ht.call(insertfailsoapAction, envelope)
            Log.d("aaa", "getinsertfailwebservice: invoke insert fail Web Service successfully")
            soap = envelope.bodyIn as SoapObject
            Log.d("aaa", "getinsertfailwebservice: receive insert fail web service response")
            result = soap.getProperty(0).toString()
            if (result!!.indexOf("successfully") > 0) {
                handler.sendEmptyMessage(2)
            }
            Log.d("aaa", "getinsertfailwebservice: finish insert fail web service")
        } catch (e: Exception) {
            Log.d("aaa", "getinsertfailwebservice: invoke insert fail Web Service failed " + e.localizedMessage)
            handler.sendEmptyMessage(6)
        }
    }

    /**
     * Sends the same nine fields as the pickup insert, but to the pickup update operation. Its log
     * lines use the insert-pickup wording and a success posts code 2, so neither the log nor the
     * toast tells it apart from an insert. Failures are caught and posted as code 6.
     */
    fun getUpdatePickupDataWebservice(
        runNumber: String?,
        driverName: String?,
        connoteNumber: String?,
        quantity: Int,
        customerName: String?,
        atlplace: String?,
        failedReason: String?,
        signature: String?
    ) {
        result = ""
        try {
            val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            val pickuptime = dateFormat.format(System.currentTimeMillis())
            var envelope: SoapSerializationEnvelope
            var soap = SoapObject(nameSpace, updatepickupmethod)
            soap.addProperty("RunNumber", runNumber)
            soap.addProperty("DriverName", driverName)
            soap.addProperty("ConnoteNumber", connoteNumber)
            soap.addProperty("Quantity", quantity)
            soap.addProperty("CustomerName", customerName)
            soap.addProperty("ATLPlace", atlplace)
            soap.addProperty("FailedReason", failedReason)
            soap.addProperty("CustomerSignature", signature)
            soap.addProperty("PickupDateTime", pickuptime)
            envelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.bodyOut = soap
            envelope.dotNet = true
            envelope.setOutputSoapObject(soap)
            val ht = HttpTransportSE(url)
            Log.d("aaa", "getinsertpickupwebservice: prepare start insert pickup web service")
            // Only this action constant and the method name set above make the request an update
            // rather than an insert.
            ht.call(updatepickupsoapAction, envelope)
            Log.d("aaa", "getinsertpickupwebservice: invoke insert pickup Web Service successfully")
            soap = envelope.bodyIn as SoapObject
            Log.d("aaa", "getinsertpickupwebservice: receive insert pickup web service response")
            result = soap.getProperty(0).toString()
            if (result!!.indexOf("successfully") > 0) {
                handler.sendEmptyMessage(2)
            }
            Log.d("aaa", "getinsertpickupwebservice: finish insert pickup web service")
        } catch (e: Exception) {
            Log.d("aaa", "getinsertpickupwebservice: invoke insert pickup Web Service failed " + e.localizedMessage)
            handler.sendEmptyMessage(6)
        }
    }

    /**
     * Sends the same fields and names as the fail insert, but to the fail update operation. A
     * success posts code 3, and any error is caught, logged and posted as code 6.
     */
    fun getUpdateFailDataWebservice(
        runNumber: String?,
        driverName: String?,
        connoteNumber: String?,
        quantity: Int,
        failedReason: String?
    ) {
        result = ""
        try {
            val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            // The time stamp is refreshed on each update, so it records when this request was
            // built, not when the first fail record was sent.
            val deliverytime = dateFormat.format(System.currentTimeMillis())
            var envelope: SoapSerializationEnvelope
            var soap = SoapObject(nameSpace, updatefailmethod)
            soap.addProperty("RunNumber", runNumber)
            soap.addProperty("DriverName", driverName)
            soap.addProperty("ConnoteNumber", connoteNumber)
            soap.addProperty("Quantity", quantity)
            soap.addProperty("FailedReason", failedReason)
            soap.addProperty("DeliveryDateTime", deliverytime)
            envelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.bodyOut = soap
            envelope.dotNet = true
            envelope.setOutputSoapObject(soap)
            val ht = HttpTransportSE(url)
            Log.d("aaa", "getupdatefailwebservice: prepare start update fail web service")
            ht.call(updatefailsoapAction, envelope)
            Log.d("aaa", "getupdatefailwebservice: invoke update fail Web Service successfully")
            soap = envelope.bodyIn as SoapObject
            Log.d("aaa", "getupdatefailwebservice: receive update fail web service response")
            result = soap.getProperty(0).toString()
            if (result!!.indexOf("successfully") > 0) {
                // Code 3 here matches the sign and ATL updates, so all three show the same update
                // toast.
                handler.sendEmptyMessage(3)
            }
            Log.d("aaa", "getupdatefailwebservice: finish update fail web service")
        } catch (e: Exception) {
            Log.d("aaa", "getupdatefailwebservice: invoke update fail Web Service failed " + e.localizedMessage)
            handler.sendEmptyMessage(6)
        }
    }
}
