/*
 * Gives the courier app its database access. Each public method of DBUtil opens a fresh JDBC
 * connection to a SQL Server database, runs one parameterised statement against the
 * handata.Delivery or handata.Pickup table, and reports the outcome as a plain string. Every
 * method takes the same path: getSQLConnection in the companion builds the connection from the
 * db.user and db.password system properties, the statement's placeholders are bound in column
 * order, and the row count or result set becomes a status text. No connection or state is kept
 * between calls, so the methods can be called in any order.
 */
package com.renrevik.courierassistant

import android.util.Log
import java.sql.Connection
import java.sql.DriverManager
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.SQLException
import java.sql.Timestamp
import java.util.Date

/**
 * Callers tell outcomes apart only by the returned string. An empty string means no connection, no
 * matching row or no affected row. A fixed success word means the statement took effect. Text
 * containing "error : " means a SQLException was caught. Exceptions other than SQLException are
 * not caught by the methods and reach the caller, after the finally block has closed the
 * connection.
 */
class DBUtil(private val name: String?, private val pass: String?) {

    /**
     * Reads the ConnoteNumber of every Delivery row for a fixed customer name and returns only the
     * last one read, because each row overwrites result. For rows A1 then B2 the result is B2;
     * with no rows it stays empty.
     */
    fun QuerySQL(): String{
        var conn: Connection?=null
        var result = ""
        try{
            // A failure to connect arrives as SQLException, so control jumps straight to the catch
            // and the method returns "error : " plus the message.
            conn = getSQLConnection("mssql.example",dbUser,dbPassword,"courier_db")
            if (conn == null){
                Log.d("aaa","QuerySQL: conn is null")
            }else{
                Log.d("aaa","QuerySQL: conn is not null")
                val stmt : PreparedStatement =
                    conn!!.prepareStatement("select ConnoteNumber from handata.Delivery where CustomerName=?")
                // The name is bound as a parameter, so it is sent apart from the SQL text rather
                // than spliced into it.
                stmt!!.setString(1,"Jane Sample")
                Log.d("aaa","QuerySQL: aaa")
                val res: ResultSet = stmt!!.executeQuery();
                Log.d("aaa","QuerySQL: bbb")
                // The query has no ORDER BY, so the row order is whatever the server returns. When
                // several rows match, which connote number ends up last is not fixed.
                while (res.next()){
                    Log.d("aaa","QuerySQL: ccc")
                    result = res.getString(1)
                    Log.d("aaa","QuerySQL: result = "+res.getString(1))
                }
                res.close()
                // The finally block closes the connection again. Closing an already closed JDBC
                // Connection has no effect, and the finally call is what closes the connection
                // when a statement throws.
                conn.close();
            }
        }catch (e: SQLException) {
            e.printStackTrace()
            // result is appended to, not replaced. If row A1 was already read and a later read
            // throws, the return value is A1error : followed by the message.
            result = result+"error : "+e.message
            Log.d("aaa","QuerySQL: error : "+e.localizedMessage)
        }finally {
            conn?.close()
        }
        Log.d("aaa","QuerySQL: ddd")
        return result
    }

    /**
     * Checks whether a connote number exists in Delivery. Returns ok when at least one row has it,
     * and an empty string otherwise, including when the connection is null.
     */
    fun QueryBarcodeSQL(connotenumber: String?): String{
        var conn: Connection?=null
        var result = ""
        try{
            conn = getSQLConnection("mssql.example",dbUser,dbPassword,"courier_db")
            if (conn == null){
                Log.d("aaa","QuerySQL: conn is null")
            }else{
                Log.d("aaa","QuerySQL: conn is not null")
                val stmt : PreparedStatement =
                    conn!!.prepareStatement("select COUNT(ConnoteNumber) from handata.Delivery where ConnoteNumber=?")
                stmt!!.setString(1,connotenumber)
                Log.d("aaa","QuerySQL: aaa")
                var quantity = 0
                val res: ResultSet = stmt!!.executeQuery();
                // COUNT yields exactly one row, so the loop runs once. For three matching rows
                // quantity becomes 3 and the result is ok.
                while (res.next()){
                    quantity = res.getInt(1)
                }
                Log.d("aaa","QuerySQL: bbb")
                // Any positive count gives the same ok, so callers learn whether the number
                // exists, not how many rows share it.
                if (quantity > 0){
                    Log.d("aaa","QuerySQL: ccc")
                    result = "ok"
                }
                res.close()
                conn.close();
            }
        }catch (e: SQLException) {
            e.printStackTrace()
            result = result+"error : "+e.message
            Log.d("aaa","QuerySQL: error : "+e.localizedMessage)
        }finally {
            conn?.close()
        }
        Log.d("aaa","QuerySQL: ddd")
        return result
    }

    /**
     * Records that a parcel is on board by inserting a Delivery row with only the connote number
     * and the current time as OnboardDateTime. Returns success insert when the driver reports at
     * least one inserted row.
     */
    fun InsertDeliveryBarcodeSQL(connotenumber: String?): String{
        var conn: Connection?=null
        var result = ""
        try{
            conn = getSQLConnection("mssql.example",dbUser,dbPassword,"courier_db")
            if (conn == null){
                Log.d("aaa","InsertSQL: conn is null")
            }else{
                Log.d("aaa","InsertSQL: conn is not null")
                // The timestamp comes from the device clock at the moment of the call, in
                // milliseconds since the epoch, not from the database server.
                val localTime=Timestamp(Date().time)
                val stmt : PreparedStatement =
                    conn!!.prepareStatement("INSERT INTO handata.Delivery(ConnoteNumber,OnboardDateTime) values (?,?)")
                // Placeholder indexes start at 1 and follow the column list in the SQL text, so
                // reordering the columns means renumbering these calls.
                stmt!!.setString(1,connotenumber)
                stmt!!.setTimestamp(2,localTime)
                Log.d("aaa","InsertSQL: aaa")
                // executeUpdate returns the number of affected rows. For a single-row INSERT this
                // is 1, which the check below turns into the success text.
                val res = stmt!!.executeUpdate()
                Log.d("aaa","InsertSQL: bbb")
                // A count of 0 leaves result empty, so callers see an empty string rather than an
                // error.
                if (res>0){
                    Log.d("aaa","InsertSQL: ccc rownumber = "+res)
                    result = "success insert"
                    Log.d("aaa","InsertSQL: result = success")
                }
                conn.close();
            }
        }catch (e: SQLException) {
            e.printStackTrace()
            result = result+"error : "+e.message
            Log.d("aaa","InsertSQL: error : "+e.localizedMessage)
        }finally {
            conn?.close()
        }
        Log.d("aaa","InsertSQL: ddd")
        return result
    }


    /**
     * Inserts a completed pickup into handata.Pickup with the customer's name. picturefilename is
     * stored in the CustomerSignature column, so the row holds the signature picture's file name,
     * not the image. PickupDateTime is set to the device's current time.
     */
    fun InsertPickupSignSQL(runnumber: String?, drivername: String?,connotenumber:String?,quantity:Int,customername:String?,picturefilename:String?): String{
        var conn: Connection?=null
        var result = ""
        try{
            conn = getSQLConnection("mssql.example",dbUser,dbPassword,"courier_db")
            if (conn == null){
                Log.d("aaa","InsertSQL: conn is null")
            }else{
                Log.d("aaa","InsertSQL: conn is not null")
                val localTime=Timestamp(Date().time)
                val stmt : PreparedStatement =
                    conn!!.prepareStatement("INSERT INTO handata.Pickup(runnumber,drivername,ConnoteNumber,quantity,customername,CustomerSignature,PickupDateTime) values (?,?,?,?,?,?,?)")
                stmt!!.setString(1,runnumber)
                stmt!!.setString(2, drivername)
                stmt!!.setString(3,connotenumber)
                stmt!!.setInt(4,quantity)
                stmt!!.setString(5,customername)
                // Index 6 is CustomerSignature in the column list and index 7 is PickupDateTime.
                // The timestamp goes last here, unlike the signed and ATL Delivery inserts, where
                // it is index 5.
                stmt!!.setString(6,picturefilename)
                stmt!!.setTimestamp(7,localTime)
                Log.d("aaa","InsertSQL: aaa")
                val res = stmt!!.executeUpdate()
                Log.d("aaa","InsertSQL: bbb")
                if (res>0){
                    Log.d("aaa","InsertSQL: ccc rownumber = "+res)
                    result = "success insert"
                    Log.d("aaa","InsertSQL: result = success")
                }
                conn.close();
            }
        }catch (e: SQLException) {
            e.printStackTrace()
            result = result+"error : "+e.message
            Log.d("aaa","InsertSQL: error : "+e.localizedMessage)
        }finally {
            conn?.close()
        }
        Log.d("aaa","InsertSQL: ddd")
        return result
    }

    /**
     * Same insert as InsertPickupSignSQL except that column 5 is ATLPlace instead of customername.
     * A pickup row written by these two methods therefore carries either a customer name or an ATL
     * place, not both.
     */
    fun InsertPickupAtlSQL(runnumber: String?, drivername: String?,connotenumber:String?,quantity:Int,atlPlace:String?,picturefilename:String?): String{
        var conn: Connection?=null
        var result = ""
        try{
            conn = getSQLConnection("mssql.example",dbUser,dbPassword,"courier_db")
            if (conn == null){
                Log.d("aaa","InsertSQL: conn is null")
            }else{
                Log.d("aaa","InsertSQL: conn is not null")
                val localTime=Timestamp(Date().time)
                val stmt : PreparedStatement =
                    conn!!.prepareStatement("INSERT INTO handata.Pickup(runnumber,drivername,ConnoteNumber,quantity,ATLPlace,CustomerSignature,PickupDateTime) values (?,?,?,?,?,?,?)")
                stmt!!.setString(1,runnumber)
                stmt!!.setString(2, drivername)
                stmt!!.setString(3,connotenumber)
                stmt!!.setInt(4,quantity)
                stmt!!.setString(5,atlPlace)
                stmt!!.setString(6,picturefilename)
                stmt!!.setTimestamp(7,localTime)
                Log.d("aaa","InsertSQL: aaa")
                val res = stmt!!.executeUpdate()
                Log.d("aaa","InsertSQL: bbb")
                if (res>0){
                    Log.d("aaa","InsertSQL: ccc rownumber = "+res)
                    result = "success insert"
                    Log.d("aaa","InsertSQL: result = success")
                }
                conn.close();
            }
        }catch (e: SQLException) {
            e.printStackTrace()
            result = result+"error : "+e.message
            Log.d("aaa","InsertSQL: error : "+e.localizedMessage)
        }finally {
            conn?.close()
        }
        Log.d("aaa","InsertSQL: ddd")
        return result
    }

    /**
     * Records a failed pickup. The row gets FailedReason and PickupDateTime but no
     * CustomerSignature, ATLPlace or customer name, so the statement has six placeholders instead
     * of seven.
     */
    fun InsertPickupFailSQL(runnumber: String?, drivername: String?,connotenumber:String?,quantity:Int,failedReason:String?): String{
        var conn: Connection?=null
        var result = ""
        try{
            conn = getSQLConnection("mssql.example",dbUser,dbPassword,"courier_db")
            if (conn == null){
                Log.d("aaa","InsertSQL: conn is null")
            }else{
                Log.d("aaa","InsertSQL: conn is not null")
                val localTime=Timestamp(Date().time)
                val stmt : PreparedStatement =
                    conn!!.prepareStatement("INSERT INTO handata.Pickup(runnumber,drivername,ConnoteNumber,quantity,FailedReason,PickupDateTime) values (?,?,?,?,?,?)")
                stmt!!.setString(1,runnumber)
                stmt!!.setString(2, drivername)
                stmt!!.setString(3,connotenumber)
                stmt!!.setInt(4,quantity)
                stmt!!.setString(5,failedReason)
                // Index 6 is the last placeholder here. Binding a seventh would throw SQLException
                // for an index with no matching parameter, and the catch would return it as error
                // text.
                stmt!!.setTimestamp(6,localTime)
                Log.d("aaa","InsertSQL: aaa")
                val res = stmt!!.executeUpdate()
                Log.d("aaa","InsertSQL: bbb")
                if (res>0){
                    Log.d("aaa","InsertSQL: ccc rownumber = "+res)
                    result = "success insert"
                    Log.d("aaa","InsertSQL: result = success")
                }
                conn.close();
            }
        }catch (e: SQLException) {
            e.printStackTrace()
            result = result+"error : "+e.message
            Log.d("aaa","InsertSQL: error : "+e.localizedMessage)
        }finally {
            conn?.close()
        }
        Log.d("aaa","InsertSQL: ddd")
        return result
    }

    /**
     * Completes an existing Delivery row identified by connotenumber with run, driver, quantity,
     * delivery time, customer name and the signature file name. Returns success update when at
     * least one row matched, and an empty string when none did.
     */
    fun UpdateSignSQL(runnumber: String?, drivername: String?,connotenumber:String?,quantity:Int,customername:String?,picturefilename:String?): String{
        var conn: Connection?=null
        var result = ""
        try{
            conn = getSQLConnection("mssql.example",dbUser,dbPassword,"courier_db")
            if (conn == null){
                Log.d("aaa","UpdateSQL: conn is null")
            }else{
                Log.d("aaa","UpdateSQL: conn is not null")
                val localTime=Timestamp(Date().time)
                val stmt : PreparedStatement =
                    conn!!.prepareStatement("UPDATE handata.Delivery SET runnumber = ?, drivername = ?, quantity = ?, DeliveryDateTime = ?, customername = ?, CustomerSignature = ? WHERE ConnoteNumber = ?")
                stmt!!.setString(1,runnumber)
                stmt!!.setString(2, drivername)
                stmt!!.setInt(3,quantity)
                stmt!!.setTimestamp(4,localTime)
                stmt!!.setString(5, customername)
                stmt!!.setString(6,picturefilename)
                // The connote number is bound last because the WHERE clause follows the SET list.
                // Every Delivery row with this number is updated, so two matching rows give a
                // count of 2 and still the single success text.
                stmt!!.setString(7,connotenumber)
                Log.d("aaa","UpdateSQL: aaa")
                val res = stmt!!.executeUpdate()
                Log.d("aaa","UpdateSQL: bbb")
                if (res>0){
                    Log.d("aaa","UpdateSQL: ccc rownumber = "+res)
                    result = "success update"
                    Log.d("aaa","UpdateSQL: result = success")
                }
                conn.close();
            }
        }catch (e: SQLException) {
            e.printStackTrace()
            result = result+"error : "+e.message
            Log.d("aaa","UpdateSQL: error : "+e.localizedMessage)
        }finally {
            conn?.close()
        }
        Log.d("aaa","UpdateSQL: ddd")
        return result
    }

    /**
     * Adds a signed Delivery row with the same values UpdateSignSQL writes, but always as a new
     * row. DeliveryDateTime is placeholder 5 here, between Quantity and CustomerName.
     */
    fun InsertSignSQL(runnumber: String?, drivername: String?,connotenumber:String?,quantity:Int,customername:String?,picturefilename:String?): String{
        var conn: Connection?=null
        var result = ""
        try{
            conn = getSQLConnection("mssql.example",dbUser,dbPassword,"courier_db")
            if (conn == null){
                Log.d("aaa","InsertSQL: conn is null")
            }else{
                Log.d("aaa","InsertSQL: conn is not null")
                val localTime=Timestamp(Date().time)
                val stmt : PreparedStatement =
                    conn!!.prepareStatement("INSERT INTO handata.Delivery(RunNumber,DriverName,ConnoteNumber,Quantity,DeliveryDateTime,CustomerName,CustomerSignature) values (?,?,?,?,?,?,?)")
                stmt!!.setString(1,runnumber)
                stmt!!.setString(2, drivername)
                stmt!!.setString(3,connotenumber)
                stmt!!.setInt(4,quantity)
                stmt!!.setTimestamp(5,localTime)
                stmt!!.setString(6, customername)
                stmt!!.setString(7,picturefilename)
                Log.d("aaa","InsertSQL: aaa")
                val res = stmt!!.executeUpdate()
                Log.d("aaa","InsertSQL: bbb")
                if (res>0){
                    Log.d("aaa","InsertSQL: ccc rownumber = "+res)
                    result = "success insert"
                    Log.d("aaa","InsertSQL: result = success")
                }
                conn.close();
            }
        }catch (e: SQLException) {
            e.printStackTrace()
            result = result+"error : "+e.message
            Log.d("aaa","InsertSQL: error : "+e.localizedMessage)
        }finally {
            conn?.close()
        }
        Log.d("aaa","InsertSQL: ddd")
        return result
    }

    /**
     * Like UpdateSignSQL, but writes the altplace parameter into ATLPlace instead of a customer
     * name. CustomerSignature still receives picturefilename.
     */
    fun UpdateATLSQL(runnumber: String?, drivername: String?,connotenumber:String?,quantity:Int,altplace:String?,picturefilename:String?): String{
        var conn: Connection?=null
        var result = ""
        try{
            conn = getSQLConnection("mssql.example",dbUser,dbPassword,"courier_db")
            if (conn == null){
                Log.d("aaa","UpdateSQL: conn is null")
            }else{
                Log.d("aaa","UpdateSQL: conn is not null")
                val localTime=Timestamp(Date().time)
                val stmt : PreparedStatement =
                    conn!!.prepareStatement("UPDATE handata.Delivery SET runnumber = ?, drivername = ?, quantity = ?, DeliveryDateTime = ?, ATLPlace = ?, CustomerSignature = ? WHERE ConnoteNumber = ?")
                stmt!!.setString(1,runnumber)
                stmt!!.setString(2, drivername)
                stmt!!.setInt(3,quantity)
                stmt!!.setTimestamp(4,localTime)
                stmt!!.setString(5, altplace)
                stmt!!.setString(6,picturefilename)
                // The WHERE value is index 7. A connote number with no Delivery row updates
                // nothing, and the method returns an empty string.
                stmt!!.setString(7,connotenumber)
                Log.d("aaa","UpdateSQL: aaa")
                val res = stmt!!.executeUpdate()
                Log.d("aaa","UpdateSQL: bbb")
                if (res>0){
                    Log.d("aaa","UpdateSQL: ccc rownumber = "+res)
                    result = "success update"
                    Log.d("aaa","UpdateSQL: result = success")
                }
                conn.close();
            }
        }catch (e: SQLException) {
            e.printStackTrace()
            result = result+"error : "+e.message
            Log.d("aaa","UpdateSQL: error : "+e.localizedMessage)
        }finally {
            conn?.close()
        }
        Log.d("aaa","UpdateSQL: ddd")
        return result
    }

    /**
     * Adds a Delivery row for an ATL delivery. The place goes into ATLPlace at index 6 and the
     * file name into CustomerSignature at index 7.
     */
    fun InsertATLSQL(runnumber: String?, drivername: String?,connotenumber:String?,quantity:Int,altplace:String?,picturefilename:String?): String{
        var conn: Connection?=null
        var result = ""
        try{
            conn = getSQLConnection("mssql.example",dbUser,dbPassword,"courier_db")
            if (conn == null){
                Log.d("aaa","InsertSQL: conn is null")
            }else{
                Log.d("aaa","InsertSQL: conn is not null")
                val localTime=Timestamp(Date().time)
                val stmt : PreparedStatement =
                    conn!!.prepareStatement("INSERT INTO handata.Delivery(RunNumber,DriverName,ConnoteNumber,Quantity,DeliveryDateTime,ATLPlace,CustomerSignature) values (?,?,?,?,?,?,?)")
                stmt!!.setString(1,runnumber)
                stmt!!.setString(2, drivername)
                stmt!!.setString(3,connotenumber)
                stmt!!.setInt(4,quantity)
                stmt!!.setTimestamp(5,localTime)
                stmt!!.setString(6, altplace)
                stmt!!.setString(7,picturefilename)
                Log.d("aaa","InsertSQL: aaa")
                val res = stmt!!.executeUpdate()
                Log.d("aaa","InsertSQL: bbb")
                if (res>0){
                    Log.d("aaa","InsertSQL: ccc rownumber = "+res)
                    result = "success insert"
                    Log.d("aaa","InsertSQL: result = success")
                }
                conn.close();
            }
        }catch (e: SQLException) {
            e.printStackTrace()
            result = result+"error : "+e.message
            Log.d("aaa","InsertSQL: error : "+e.localizedMessage)
        }finally {
            conn?.close()
        }
        Log.d("aaa","InsertSQL: ddd")
        return result
    }

    /**
     * Marks a Delivery row as failed. It sets FailedReason and stamps the attempt time into
     * DeliveryDateTime, and leaves signature, customer name and ATL place as they were.
     */
    fun UpdateFailSQL(runnumber: String?, drivername: String?,connotenumber:String?,quantity:Int,failedreason:String?): String{
        var conn: Connection?=null
        var result = ""
        try{
            conn = getSQLConnection("mssql.example",dbUser,dbPassword,"courier_db")
            if (conn == null){
                Log.d("aaa","UpdateSQL: conn is null")
            }else{
                Log.d("aaa","UpdateSQL: conn is not null")
                val localTime=Timestamp(Date().time)
                val stmt : PreparedStatement =
                    conn!!.prepareStatement("UPDATE handata.Delivery SET runnumber = ?, drivername = ?, quantity = ?, DeliveryDateTime = ?, FailedReason = ? WHERE ConnoteNumber = ?")
                stmt!!.setString(1,runnumber)
                stmt!!.setString(2, drivername)
                stmt!!.setInt(3,quantity)
                stmt!!.setTimestamp(4,localTime)
                stmt!!.setString(5, failedreason)
                // With only six placeholders, the connote number used by WHERE is index 6, not 7
                // as in the other update methods.
                stmt!!.setString(6,connotenumber)
                Log.d("aaa","UpdateSQL: aaa")
                val res = stmt!!.executeUpdate()
                Log.d("aaa","UpdateSQL: bbb")
                if (res>0){
                    Log.d("aaa","UpdateSQL: ccc rownumber = "+res)
                    result = "success update"
                    Log.d("aaa","UpdateSQL: result = success")
                }
                conn.close();
            }
        }catch (e: SQLException) {
            e.printStackTrace()
            result = result+"error : "+e.message
            Log.d("aaa","UpdateSQL: error : "+e.localizedMessage)
        }finally {
            conn?.close()
        }
        Log.d("aaa","UpdateSQL: ddd")
        return result
    }

    /**
     * Inserts a failed Delivery row. The attempt time is stored as DeliveryDateTime, and no
     * signature or place columns are set.
     */
    fun InsertFailSQL(runnumber: String?, drivername: String?,connotenumber:String?,quantity:Int,failedreason:String?): String{
        var conn: Connection?=null
        var result = ""
        try{
            conn = getSQLConnection("mssql.example",dbUser,dbPassword,"courier_db")
            if (conn == null){
                Log.d("aaa","InsertSQL: conn is null")
            }else{
                Log.d("aaa","InsertSQL: conn is not null")
                val localTime=Timestamp(Date().time)
                val stmt : PreparedStatement =
                    conn!!.prepareStatement("INSERT INTO handata.Delivery(RunNumber,DriverName,ConnoteNumber,Quantity,DeliveryDateTime,FailedReason) values (?,?,?,?,?,?)")
                stmt!!.setString(1,runnumber)
                stmt!!.setString(2, drivername)
                stmt!!.setString(3,connotenumber)
                stmt!!.setInt(4,quantity)
                stmt!!.setTimestamp(5,localTime)
                stmt!!.setString(6, failedreason)
                Log.d("aaa","InsertSQL: aaa")
                val res = stmt!!.executeUpdate()
                Log.d("aaa","InsertSQL: bbb")
                if (res>0){
                    Log.d("aaa","InsertSQL: ccc rownumber = "+res)
                    result = "success insert"
                    Log.d("aaa","InsertSQL: result = success")
                }
                conn.close();
            }
        }catch (e: SQLException) {
            e.printStackTrace()
            result = result+"error : "+e.message
            Log.d("aaa","InsertSQL: error : "+e.localizedMessage)
        }finally {
            conn?.close()
        }
        Log.d("aaa","InsertSQL: ddd")
        return result
    }

    /**
     * Renames one connote number to another using two fixed values, so every Delivery row holding
     * the second value gets the first. Running it again finds no such row left and returns an
     * empty string.
     */
    fun UpdateSQL(): String{
        var conn: Connection?=null
        var result = ""
        try{
            conn = getSQLConnection("mssql.example",dbUser,dbPassword,"courier_db")
            if (conn == null){
                Log.d("aaa","UpdateSQL: conn is null")
            }else{
                Log.d("aaa","UpdateSQL: conn is not null")

                val stmt : PreparedStatement =
                    conn!!.prepareStatement("UPDATE handata.Delivery SET ConnoteNumber = ? WHERE ConnoteNumber = ?")
                stmt!!.setString(1,"abc999")
                stmt!!.setString(2,"bcd888")
                Log.d("aaa","UpdateSQL: aaa")
                val res = stmt!!.executeUpdate()
                Log.d("aaa","UpdateSQL: bbb")
                if (res>0){
                    Log.d("aaa","UpdateSQL: ccc rownumber = "+res)
                    result = "success update"
                    Log.d("aaa","UpdateSQL: result = success")
                }
                conn.close();
            }
        }catch (e: SQLException) {
            e.printStackTrace()
            result = result+"error : "+e.message
            Log.d("aaa","UpdateSQL: error : "+e.localizedMessage)
        }finally {
            conn?.close()
        }
        Log.d("aaa","UpdateSQL: ddd")
        return result
    }

    /**
     * Deletes every Delivery row whose ConnoteNumber equals a fixed value, and returns success
     * delete when at least one row was removed. A second run finds nothing and returns an empty
     * string.
     */
    fun DeleteSQL(): String{
        var conn: Connection?=null
        var result = ""
        try{
            conn = getSQLConnection("mssql.example",dbUser,dbPassword,"courier_db")
            if (conn == null){
                Log.d("aaa","DeleteSQL: conn is null")
            }else{
                Log.d("aaa","DeleteSQL: conn is not null")

                val stmt : PreparedStatement =
                    conn!!.prepareStatement("DELETE FROM handata.Delivery WHERE ConnoteNumber = ?")
                stmt!!.setString(1,"abc777")
                Log.d("aaa","DeleteSQL: aaa")
                val res = stmt!!.executeUpdate()
                Log.d("aaa","DeleteSQL: bbb")
                if (res>0){
                    Log.d("aaa","DeleteSQL: ccc rownumber = "+res)
                    result = "success delete"
                    Log.d("aaa","DeleteSQL: result = success")
                }
                conn.close();

            }
        }catch (e: SQLException) {
            e.printStackTrace()
            result = result+"error : "+e.message
            Log.d("aaa","DeleteSQL: error : "+e.localizedMessage)
        }finally {
            conn?.close()
        }
        Log.d("aaa","DeleteSQL: ddd")
        return result
    }

    companion object {
        // The database account is a setting (the JVM system properties db.user and db.password), not part of the code.
        private val dbUser: String? get() = System.getProperty("db.user")
        /**
         * Both getters read the system property on every access, so a value set after startup is
         * used by the next connection. An unset property yields null, which is handed to the
         * driver as the user or password.
         */
        private val dbPassword: String? get() = System.getProperty("db.password")

        // The JDBC URL is fixed; ip and db are not used to build it. A failure to connect is thrown to the caller.
        private fun getSQLConnection(ip: String, user: String?, pwd: String?, db: String): Connection? {
            try {
                // Loading the driver class by name registers it with DriverManager, which can then
                // match a driver to the jdbc:sqlserver URL below.
                Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver")
                // A refused login or an unreachable server surfaces here as SQLException from
                // DriverManager and goes to the second catch.
                val conn = DriverManager.getConnection("jdbc:sqlserver://mssql.example:1433;databaseName=courier_db;", user, pwd);
                return conn
            } catch (ex: ClassNotFoundException) {
                ex.printStackTrace()
                Log.d("aaa","getSQLConnection: error = "+ex.localizedMessage)
                // Wrapping the missing-driver case in SQLException lets each caller's single
                // SQLException catch report it as error text instead of letting it escape.
                throw SQLException(ex)
            } catch (ex: SQLException) {
                ex.printStackTrace()
                Log.d("aaa","getSQLConnection: error is "+ex.localizedMessage)
                throw ex
            }
        }

        /**
         * An empty entry point; running the class directly does nothing.
         */
        @JvmStatic
        fun main(args: Array<String>) {
        }
    }

}
