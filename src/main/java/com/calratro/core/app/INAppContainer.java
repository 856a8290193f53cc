/*
 * Keeps metadata records of loaded apps and finds them by the canonical name of an app class,
 * ignoring case.
 */
package com.calratro.core.app;

import com.calratro.db.model.app.WebCalratroApp;

import java.util.ArrayList;
import java.util.List;

public class INAppContainer {

    List<WebCalratroApp> containerApp = new ArrayList<>();

    public void addWebCalratroApp(final WebCalratroApp app) {
        containerApp.add(app);
    }

    /**
     * Returns the first record whose stored canonical name equals the class's, case-insensitively,
     * or null.
     */
    public WebCalratroApp getWebCalratroApp(final Class inapp) {
        for (WebCalratroApp webCalratroApp : containerApp) {
            if (webCalratroApp.getCanonicalName().equalsIgnoreCase(inapp.getCanonicalName())) {
                return webCalratroApp;
            }
        }
        return null;
    }

    /**
     * An unregistered class yields ""; a registered app without AppCode yields its null code.
     */
    public String getCodeOfCalratroApp(final Class inapp) {
        String code = "";
        WebCalratroApp a = getWebCalratroApp(inapp);
        if (a != null) {
            return a.getCodeApp();
        }

        return code;
    }

}
