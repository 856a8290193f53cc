package com.calratro.db.model.user.event;

import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.INBaseRecordGenericEvent;
import com.calratro.db.model.user.WebUsers;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the events of the users to the listeners registered for WebUsers
 */
public class WebUserEventContainer {

    private final List<INBaseRecordGenericEvent> container = new ArrayList<>();

    public synchronized void registerWebUserEvent(INBaseRecordGenericEvent event) {
        container.add(event);
    }

    private synchronized List<INBaseRecordGenericEvent> getEvents() {
        List<INBaseRecordGenericEvent> list = new ArrayList<>();
        for (INBaseRecordGenericEvent event : container) {
            if (event.getClassToRegister() == WebUsers.class) {
                list.add(event);
            }
        }
        return list;
    }

    public void AfterUserInsert(WebUsers user, INWebSession session) {
        for (INBaseRecordGenericEvent event : getEvents()) {
            event.onAfterAdd(user, session);
        }
    }

    public void AfterUserUpdate(WebUsers user, INWebSession session) {
        for (INBaseRecordGenericEvent event : getEvents()) {
            event.onAfterUpdate(user, session);
        }
    }

    /**
     * @param calratroID the Calratro ID of the deleted user; the listeners get the user's own session, if any
     */
    public void AfterUserDeleted(WebUsers user, String calratroID) {
        for (INBaseRecordGenericEvent event : getEvents()) {
            event.onAfterDelete(user, user != null ? user.getWeb_Session() : null);
        }
    }
}
