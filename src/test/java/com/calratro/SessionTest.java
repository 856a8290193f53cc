package com.calratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calratro.bridge.INBridge;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class SessionTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void openAndKeepASession() throws Exception {
        assertTrue(INBridge.controllerSoketServer.isAlive());
        String session = TestServer.session("super", "admin", "admin");
        assertEquals("200\nwsession=" + session, TestServer.get("update_session?inceptiumid=super::user=admin::session=" + session));
    }

    @Test
    public void refusals() throws Exception {
        assertEquals("401\nUnauthorized", TestServer.get("get_new_calratro_session?inceptiumid=super::user=admin::password=wrong::"));
        assertEquals("200\n" + CalratroHttpHandler.SESSION_NOT_FOUND, TestServer.get("update_session?inceptiumid=super::user=admin::session=NOSESSION"));
    }

    @Test
    public void sessionExpires() throws Exception {
        String session = TestServer.get("get_new_calratro_session?inceptiumid=super::user=admin::password=admin::timeoutsession_second=1::").split("wsession=")[1];
        Thread.sleep(1500);
        assertEquals("200\n" + CalratroHttpHandler.SESSION_NOT_FOUND, TestServer.get("update_session?inceptiumid=super::user=admin::session=" + session));
        boolean rowGone = false;
        try (Connection cnn = TestDB.connect()) {
            for (int i = 0; i < 40 && !rowGone; i++) {
                Thread.sleep(250);
                ResultSet rs = cnn.createStatement().executeQuery("select count(*) from WebRecordSession where sessionID='" + session + "'");
                rs.next();
                rowGone = rs.getInt(1) == 0;
            }
        }
        assertTrue(rowGone);
    }
}
