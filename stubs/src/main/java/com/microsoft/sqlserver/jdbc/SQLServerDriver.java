// Stand-in for Microsoft's SQL Server JDBC driver: DBUtil's SQL Server cannot be had here.
// Registered for jdbc:sqlserver: URLs, it hands every connection on to an in-memory H2 database (served) in
// MSSQLServer mode, named after the URL's databaseName, whose handata schema comes from
// sqlserver/handata-schema.sql. The URL's host is not contacted.
package com.microsoft.sqlserver.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class SQLServerDriver implements Driver {
    private static final String PREFIX = "jdbc:sqlserver:";
    private static final Driver H2 = new org.h2.Driver();

    static {
        try {
            DriverManager.registerDriver(new SQLServerDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String database = "master";
        for (String part : url.split(";")) {
            // Only this exact spelling inside the URL is read; the real driver matches property
            // names case-insensitively and also reads databaseName from info.
            if (part.startsWith("databaseName=")) {
                database = part.substring("databaseName=".length());
            }
        }
        return H2.connect("jdbc:h2:mem:" + database + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1"
                + ";INIT=RUNSCRIPT FROM 'classpath:/sqlserver/handata-schema.sql'", info);
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        // No properties are listed, while the real driver describes each connection property it
        // accepts.
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
