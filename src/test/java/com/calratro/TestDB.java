/*
 * Gives the tests JDBC connections to their own database, named by the calratro.testdb system
 * property or calratro_test by default. The first call in a JVM drops and recreates that database
 * through a connection with no database selected. Later calls only open new connections, which the
 * caller must close. It also sets INBridge.factoryLog if that is still null.
 */
package com.calratro;

import com.calratro.bridge.INBridge;
import com.calratro.util.log.INFactoryLog;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The tests' database, calratro_test (or -Dcalratro.testdb), dropped and created once per test JVM
 */
public class TestDB {

    public static final String NAME = System.getProperty("calratro.testdb", "calratro_test");
    public static final String URL = "jdbc:mariadb://127.0.0.1:3306/" + NAME;
    private static boolean created = false;

    public static synchronized Connection connect() throws SQLException {
        if (!created) {
            try (Connection root = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
                    Statement st = root.createStatement()) {
                st.execute("DROP DATABASE IF EXISTS " + NAME);
                st.execute("CREATE DATABASE " + NAME);
            }
            // Set only after both statements succeed, so a failure here is retried on the next
            // call.
            created = true;
        }
        if (INBridge.factoryLog == null) {
            INBridge.factoryLog = new INFactoryLog(0, "test", 1);
        }
        return DriverManager.getConnection(URL, "root", "");
    }
}
