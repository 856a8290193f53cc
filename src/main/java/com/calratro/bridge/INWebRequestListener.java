/*
 * Routes one HTTP request to a handler chosen by its "command" parameter, compared ignoring case.
 * "executemethod" goes to INClassLauncher, and the five record commands go to
 * INFactoryRecordsForHTTPReq. Each handler is built with the request and the classloader of
 * appClass, and the record handlers also get the session. The handler's string becomes the
 * response text. Unknown or missing commands, and any UnsupportedEncodingException, yield the
 * empty string, and exceptions are logged at SEVERE under appClass's name.
 */
package com.calratro.bridge;

import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.webclass.INClassLauncher;
import com.calratro.core.webdata.INFactoryRecordsForHTTPReq;
import com.calratro.core.websession.INWebSession;

import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INWebRequestListener {
    public INWebRequestListener() {

    }

    public String execute(INHttpRequestParams requestWithParam, INWebSession session, Class appClass) {
        INClassLauncher launcher;
        INFactoryRecordsForHTTPReq launcherR;
        // Stays empty when no branch matches or the chosen handler throws, so callers get ""
        // rather than null.
        String rest = "";
        // Set to "" first so that a failed parameter read still leaves a non-null value, and the
        // equalsIgnoreCase checks below then match nothing.
        String command = "";
        try {
            command = requestWithParam.getNoNullParamValue("command");
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(appClass.getName()).log(Level.SEVERE, null, ex);
        }
        // These are separate if statements rather than else-if, but the command strings are
        // distinct, so at most one branch runs for a given value.
        if (command.equalsIgnoreCase("executemethod")) {
            launcher = new INClassLauncher(requestWithParam, appClass.getClassLoader());
            try {
                rest = launcher.executeMethod(session);
            } catch (UnsupportedEncodingException ex) {
                Logger.getLogger(appClass.getName()).log(Level.SEVERE, null, ex);
            }
        }
        if (command.equalsIgnoreCase("getrecords")) {
            // Each record branch builds a new factory, so no state carries over between requests.
            launcherR = new INFactoryRecordsForHTTPReq(requestWithParam, appClass.getClassLoader(), session);
            try {
                rest = launcherR.getRecords();
            } catch (UnsupportedEncodingException ex) {
                Logger.getLogger(appClass.getName()).log(Level.SEVERE, null, ex);
            }
        }
        if (command.equalsIgnoreCase("getsinglerecord")) {
            launcherR = new INFactoryRecordsForHTTPReq(requestWithParam, appClass.getClassLoader(), session);
            try {
                rest = launcherR.getSingleRecord();
            } catch (UnsupportedEncodingException ex) {
                Logger.getLogger(appClass.getName()).log(Level.SEVERE, null, ex);
            }
        }
        if (command.equalsIgnoreCase("addnewrecord")) {
            launcherR = new INFactoryRecordsForHTTPReq(requestWithParam, appClass.getClassLoader(), session);
            try {
                rest = launcherR.addNewRecord();
            } catch (UnsupportedEncodingException ex) {
                Logger.getLogger(appClass.getName()).log(Level.SEVERE, null, ex);
            }
        }
        if (command.equalsIgnoreCase("updaterecord")) {
            launcherR = new INFactoryRecordsForHTTPReq(requestWithParam, appClass.getClassLoader(), session);
            try {
                rest = launcherR.updateRecord();
            } catch (UnsupportedEncodingException ex) {
                Logger.getLogger(appClass.getName()).log(Level.SEVERE, null, ex);
            }
        }
        if (command.equalsIgnoreCase("deleterecord")) {
            launcherR = new INFactoryRecordsForHTTPReq(requestWithParam, appClass.getClassLoader(), session);
            try {
                rest = launcherR.deleteRecord();
            } catch (UnsupportedEncodingException ex) {
                Logger.getLogger(appClass.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return rest;
    }

}
