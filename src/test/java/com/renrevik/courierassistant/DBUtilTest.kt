/*
 * Exercises DBUtil against a SQL Server database reached through JDBC. The database login comes
 * from the db.user and db.password system properties set in init, and the tests expect DBUtil to
 * read them when a query runs: changing db.password makes the next query fail. A stored connote
 * queries as "ok", an unknown one as empty, and any failure answers a string that starts with
 * "error : ".
 */
package com.renrevik.courierassistant

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.sql.DriverManager

@RunWith(RobolectricTestRunner::class)
class DBUtilTest {
    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this object
     * exists before the properties are set; DBUtil must therefore not need them during
     * construction.
     */
    private val db = DBUtil("courier_user", "secret")

    init {
        System.setProperty("db.user", "db_user")
        System.setProperty("db.password", "<DB_PASSWORD>")
    }

    @Test
    fun insertQueryUpdateDeleteRoundTrip() {
        assertEquals("success insert", db.InsertDeliveryBarcodeSQL("bcd888"))
        assertEquals("ok", db.QueryBarcodeSQL("bcd888"))
        // After UpdateSQL, bcd888 no longer answers "ok" but abc999 does, which is exactly what
        // the test expects of the update.
        db.UpdateSQL()
        assertEquals("", db.QueryBarcodeSQL("bcd888"))
        assertEquals("ok", db.QueryBarcodeSQL("abc999"))

        assertEquals("success insert", db.InsertDeliveryBarcodeSQL("abc777"))
        assertEquals("ok", db.QueryBarcodeSQL("abc777"))
        // DeleteSQL is expected to remove abc777, which was inserted after the update.
        db.DeleteSQL()
        assertEquals("", db.QueryBarcodeSQL("abc777"))
    }

    @Test
    fun unknownConnoteQueriesEmpty() {
        assertEquals("", db.QueryBarcodeSQL("no-such-connote"))
    }

    @Test
    fun aRefusedConnectionAnswersTheError() {
        // A first query with the right password succeeds, so the error that follows comes only
        // from the changed password.
        assertEquals("", db.QueryBarcodeSQL("no-such-connote"))
        System.setProperty("db.password", "wrong")
        assertTrue(db.QueryBarcodeSQL("bcd888").startsWith("error : "))
    }

    @Test
    fun failingSqlAnswersTheError() {
        // Loads the JDBC driver by name, renames the ConnoteNumber column so the query's SQL
        // fails, and renames it back in finally so the schema is restored even if the assertion
        // fails.
        Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver")
        val url = "jdbc:sqlserver://mssql.example:1433;databaseName=courier_db;user=db_user;password=<DB_PASSWORD>;"
        DriverManager.getConnection(url, "db_user", "<DB_PASSWORD>").use {
            it.createStatement().execute("ALTER TABLE handata.Delivery ALTER COLUMN ConnoteNumber RENAME TO ConnoteNo")
        }
        try {
            assertTrue(db.QueryBarcodeSQL("bcd888").startsWith("error : "))
        } finally {
            DriverManager.getConnection(url, "db_user", "<DB_PASSWORD>").use {
                it.createStatement().execute("ALTER TABLE handata.Delivery ALTER COLUMN ConnoteNo RENAME TO ConnoteNumber")
            }
        }
    }
}
