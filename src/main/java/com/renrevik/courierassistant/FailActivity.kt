/*
 * Shows a fixed list of delivery failure reasons, lets the user highlight one, and saves it for a
 * parcel when savefail runs. onCreate copies reasonlist into dataList, which backs the inner
 * adapter, and the click listener records the tapped text in failreason along with the highlighted
 * row. savefail reads the barcode, run number, driver name and quantity from the launching Intent
 * into fields, then starts a background write that reads those same fields. It returns the reason
 * to the caller as the activity result without waiting for that write. updatedata and insertdata
 * write the same fields through DBUtil instead of WebService.
 */
package com.renrevik.courierassistant

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

class FailActivity : AppCompatActivity() {
    /**
     * Its selected row is set by the click listener and drives the highlight colour in getView.
     */
    private lateinit var mAdapter: HightKeywordsAdapter
    private lateinit var faillistview: ListView
    private lateinit var myWebservice: WebService
    private var failreason : String? = null
    /**
     * These fields are filled by savefail and read later by the worker threads, so they must be
     * assigned before a thread starts.
     */
    private var runnumber : String ? = ""
    private var drivername: String? = ""
    private var connotenumber: String? =""
    private var returnvalue: String? = ""
    private var queryreturnvalue: String? = ""
    private var quantity: Int = 0
    
    /**
     * Backs the adapter. It is filled once from reasonlist and never cleared.
     */
    private val dataList: MutableList<String> = ArrayList()
    private val reasonlist = arrayOf(
        "office closed",
        "not home",
        "can not access",
        "wrong address",
        "no time",
        "parcel missing",
        "other reason"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fail)

        faillistview = findViewById<View>(R.id.failListView) as ListView

        // Fills dataList before the adapter is attached, so the first layout already shows every
        // reason.
        initListViewData()

        mAdapter = HightKeywordsAdapter()
        faillistview.adapter = mAdapter
        // Stores the tapped text and moves the highlight. If nothing is tapped, failreason stays
        // null and savefail() only shows a message.
        faillistview.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                failreason = faillistview.getItemAtPosition(position).toString()
                mAdapter.setSelectItem(position)
                // Redraws every row, so getView recolours the previously selected row back to the
                // normal colours.
                mAdapter.notifyDataSetInvalidated()
            }
        myWebservice = WebService(this)
    }

    /**
     * Copies the reasons in order. A second call would add duplicate rows, because dataList is not
     * cleared first.
     */
    private fun initListViewData() {
        for (i in reasonlist.indices) {
            dataList.add(reasonlist[i])
        }
    }

    /**
     * Reads dataList from the enclosing activity. selectItem starts at -1, which matches no
     * position, so no row is highlighted until a tap.
     */
    private inner class HightKeywordsAdapter : BaseAdapter() {
        private var selectItem = -1
        fun setSelectItem(selectItem: Int) {
            this.selectItem = selectItem
        }

        override fun getCount(): Int {
            return dataList.size
        }

        override fun getItem(position: Int): Any {
            return dataList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: layoutInflater.inflate(R.layout.keyword_item, parent, false)
            // A newly inflated row gets its ViewHolder tag here; a recycled row already has one.
            if (convertView == null) view.tag = ViewHolder().apply { tv_name = view.findViewById(R.id.tv_name) }
            val holder = view.tag as ViewHolder
            // Both branches set colours because recycled rows keep whatever colours they had
            // before. The selected row gets a yellow background with green text, and every other
            // row gets blue with white text.
            if (position == selectItem) {
                view.setBackgroundColor(Color.YELLOW)
                holder.tv_name!!.setTextColor(resources.getColor(R.color.color_green))
            } else {
                view.setBackgroundColor(resources.getColor(R.color.color_blue))
                holder.tv_name!!.setTextColor(resources.getColor(R.color.color_white))
            }
            val name = dataList[position]
            holder.tv_name!!.text = name
            return view
        }
    }

    /**
     * Caches the row's TextView, so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        var tv_name: TextView? = null
    }


    /**
     * Its View parameter matches the signature Android requires for an XML onClick handler.
     */
    fun savefail(view: View)
    {
        if (failreason == null) {
            Toast.makeText(this, "please choose a fail reason", Toast.LENGTH_SHORT).show()
            return
        }
        var intent = getIntent()
        var scanString: String? = intent.getStringExtra("barcode")
        runnumber = intent.getStringExtra("runnumber")
        drivername = intent.getStringExtra("drivername")
        // Uses 1 as the quantity when the launching Intent has no "quantity" extra.
        quantity = intent.getIntExtra("quantity",1)
        connotenumber = scanString;
        // Runs after all fields are assigned, because the worker thread reads them.
        updatedatabywebservice()
        Toast.makeText(this,"save fail reason successfully",Toast.LENGTH_SHORT).show()
        Log.d("aaa","savefail: $failreason")
        // Replaces the incoming Intent with a fresh one that carries only the chosen reason back
        // to the caller.
        intent = Intent()
        intent.putExtra("failreason",failreason)
        setResult(Activity.RESULT_OK,intent)
        finish()
    }

    /**
     * Looks up the consignment first, then branches on the result. A result of 0 inserts a new
     * fail record, and any other value, such as 1, updates the existing one.
     */
    fun updatedatabywebservice(){
        val myThread = object : Thread() {
            override fun run() {
                val existrecord = myWebservice.getQueryWebservice(connotenumber)
                if(existrecord == 0)
                {
                    myWebservice.getInsertFailDataWebservice(runnumber,drivername,connotenumber,quantity,failreason);
                }
                else{
                    myWebservice.getUpdateFailDataWebservice(runnumber,drivername,connotenumber,quantity,failreason);
                }
            }
        }
        myThread.start()
    }

    /**
     * Queries the barcode through DBUtil. If the query returns "ok", the fail record is updated;
     * otherwise a new one is inserted. The result is only logged.
     */
    fun updatedata()
    {
        // Clears any earlier query result before the new thread writes a fresh one.
        queryreturnvalue = ""
        var dbinterface = DBUtil("courier_user", "DB_PASSWORD_PLACEHOLDER")
        val myThread = object : Thread() {
            override fun run() {
                Log.d("aaa", "run: connotenumber = $connotenumber")
                queryreturnvalue = dbinterface.QueryBarcodeSQL(connotenumber)

                if (queryreturnvalue.equals("ok")){
                    Log.d("aaa", "run: queryreturnvalue = ok")
                    returnvalue = dbinterface.UpdateFailSQL(runnumber,drivername,connotenumber,quantity,failreason)
                    Log.d("aaa", "run: returnvalue = $returnvalue")
                }
                else{
                    Log.d("aaa", "run: returnvalue = $returnvalue")
                    returnvalue = dbinterface.InsertFailSQL(runnumber,drivername,connotenumber,quantity,failreason)

                    // An empty result string is logged as "null".
                    if (returnvalue == "") Log.d("aaa", "run: result is null") else Log.d("aaa", "run: result is $returnvalue")
                }
            }
        }
        myThread.start()
    }
    /**
     * Inserts a fail record directly, with no lookup for an existing one first.
     */
    fun insertdata()
    {
        var DBUtilinterface = DBUtil("courier_user", "DB_PASSWORD_PLACEHOLDER")
        val myThread = object : Thread() {
            override fun run() {

                returnvalue = DBUtilinterface.InsertFailSQL(runnumber,drivername,connotenumber,quantity,failreason)

                if (returnvalue == "") Log.d("aaa", "run: result is null") else Log.d("aaa", "run: result is $returnvalue")
            }
        }
        myThread.start()
    }
}
