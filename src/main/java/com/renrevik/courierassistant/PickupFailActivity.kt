/*
 * Lets a courier record why a pickup failed. Tapping a row stores its text in failreason and
 * highlights it. savefail then starts a background insert-or-update of the pickup record through
 * WebService, in which failreason is the only optional field set, and returns failreason to the
 * caller. updatedata instead writes through DBUtil on its own thread.
 */
package com.renrevik.courierassistant

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

class PickupFailActivity : AppCompatActivity() {
    /**
     * Row labels in display order; the text of a tapped row becomes failreason exactly as written.
     */
    private val reasonlist = arrayOf("office closed", "not home", "can not access", "wrong address", "no time", "parcel missing", "other reason")
    private val dataList: MutableList<String> = ArrayList()
    //listview Adapter
    private lateinit var mAdapter: HightKeywordsAdapter
    private lateinit var faillistview:ListView
    /**
     * Stays null until a row is tapped, and savefail checks for that before saving anything.
     */
    private var failreason:String? = null
    private var runnumber: String? = ""
    private var drivername: String? = ""
    private var connotenumber:String? = ""
    private var quantity:Int = 0
    private var returnvalue:String = ""
    private var queryreturnvalue:String = ""
    //MyWebService
    private lateinit var myWebservice: WebService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pickup_fail)

        //给监听listview的点击事件的变量赋值
        faillistview = findViewById<View>(R.id.pickupfailListView) as ListView
        //将数组数据添加到数据源中
        initListViewData()
        //创建一个Adapter
        mAdapter = HightKeywordsAdapter(
            this@PickupFailActivity, // Context
            dataList // 数据源
        )
        faillistview.adapter = mAdapter
        // For example, tapping the third row sets failreason to "can not access" and marks that
        // position in the adapter.
        faillistview.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                failreason =   "" + faillistview.getItemAtPosition(position)
                mAdapter.setSelectItem(position)
                mAdapter.notifyDataSetInvalidated()
            }
        // MyWebService 实例
        myWebservice = WebService(this)


    }
    private fun initListViewData() { // 添加数据
        for (index in reasonlist.indices) {
            dataList.add(  reasonlist[index] )
            }
        }

    /**
     * Reads the consignment details from the launching intent, with quantity defaulting to 1. The
     * save starts in the background, and the success toast and finish() do not wait for its
     * outcome. Until a reason row is tapped, only a message is shown.
     */
    fun savefail(view: View) {
        if (failreason == null) {
            Toast.makeText(this, "please choose a fail reason", Toast.LENGTH_SHORT).show()
            return
        }
        val myintent =  getIntent()
        val barcode = myintent.getStringExtra("barcode")
        runnumber = myintent.getStringExtra("runnumber")
        drivername = myintent.getStringExtra("drivername")
        quantity = myintent.getIntExtra("quantity",1)
        connotenumber = barcode
        updatedatabywebservice()
        Toast.makeText(this, "save fail reason successfully", Toast.LENGTH_SHORT).show()
        Log.d("aaa", "savefail: $failreason")
        val intent = Intent()
        intent.putExtra("failreason",failreason)
        setResult(RESULT_OK,intent)
        finish()
    }

    //在后台线程中保存取件失败数据,为了保持界面不会卡住
    fun updatedatabywebservice(){
        // The query and the chosen write run in order on one thread. A query result of 0 inserts a
        // new record and any other value updates the existing one. Of the optional arguments, only
        // the seventh, failreason, is non-null.
        val thread = object : Thread() {
            override fun run() {
                val queryvalue = myWebservice.getQueryPickupWebservice(connotenumber)
                if (queryvalue == 0) {
                    myWebservice.getInsertPickupDataWebservice(
                        runnumber,
                        drivername,
                        connotenumber,
                        quantity,
                        null,
                        null,
                        failreason,
                        null
                    )
                } else {
                    myWebservice.getUpdatePickupDataWebservice(
                        runnumber,
                        drivername,
                        connotenumber,
                        quantity,
                        null,
                        null,
                        failreason,
                        null
                    )
                }
            }
        }
        //启动线程
        thread.start()
    }

//在后台线程中保存取件失败数据,为了保持界面不会卡住
fun updatedata(){
    // Runs the barcode query and then the insert on one thread. The query result goes to
    // queryreturnvalue, but the insert runs whatever it returns, and the insert's returned text
    // goes to returnvalue.
    queryreturnvalue = ""
    val myclient = DBUtil("DB_USER", "DB_PASSWORD")
    //创建一个线程访问数据库
    val thread = Thread {
        Log.d("aaa", "run: connotenumber = " + connotenumber)
        // 调用DBUtil类的方法
        queryreturnvalue = myclient.QueryBarcodeSQL(connotenumber)
        val result = myclient.InsertPickupFailSQL(runnumber,drivername,connotenumber,quantity,failreason)
        returnvalue = result
        if (result == "") { // 如果返回数据为空
            Log.d("aaa", "run: result is null")
        } else {
            Log.d("aaa", "run: result is $result")
        }
    }
    //启动线程
    thread.start()
}
}
