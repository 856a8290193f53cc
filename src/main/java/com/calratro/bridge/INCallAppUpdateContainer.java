/*
 * Keeps INCallAppUpdate callbacks in registration order and, on request, calls each one's updateDB
 * in that same order.
 */
package com.calratro.bridge;

import java.util.ArrayList;
import java.util.List;

public class INCallAppUpdateContainer {

    List<INCallAppUpdate> container = new ArrayList();

    public INCallAppUpdateContainer() {
    }

    public void registerHttpCommandCallUpdate(INCallAppUpdate callupdate) {
        container.add(callupdate);
    }

    public void updateDB() {
        for (INCallAppUpdate up : container)
            up.updateDB();
    }

}
