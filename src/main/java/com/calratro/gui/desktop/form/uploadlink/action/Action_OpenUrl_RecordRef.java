/*
 * Supplies a task that, when run, reads the "id_record" HTTP parameter, finds the matching
 * URL-link record in the caller's web session and raises an open-URL event for that record's
 * domain. The task names itself "openurl_doc" plus the web session id. If the web task container
 * already holds a task with that name, the run skips the lookup entirely, so one session does not
 * stack a second open while one is registered. The status is set to running at the start and to
 * ended at the end, whatever happened in between.
 */
package com.calratro.gui.desktop.form.uploadlink.action;

import com.calratro.bridge.INBridge;
import com.calratro.core.task.INTASK_STATUS;
import com.calratro.core.task.INTask;
import com.calratro.core.task.INTaskInterface;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.urllink.INTableUrlLink;
import com.calratro.gui.action.INAction;
import com.calratro.gui.action.event.INActionEvt_OpenURL;

import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Action_OpenUrl_RecordRef extends INAction {

    public Action_OpenUrl_RecordRef() {

    }

    @Override
    public INTaskInterface getPersonalAction() {
        INTaskInterface task = new INTaskInterface() {

            @Override
            public void Run(INTask task) {
                // Stays empty if reading the parameter throws, and the record lookup then runs
                // with "".
                String id_record = "";
                task.setCurrentStatus(INTASK_STATUS.TASK_RUNNING);

                try {
                    id_record = task.getInhttpparam().getNoNullParamValue("id_record");
                } catch (UnsupportedEncodingException ex) {
                    Logger.getLogger(Action_OpenUrl_RecordRef.class.getName()).log(Level.SEVERE, null, ex);
                }
                // This duplicate check must come before the rename below, because the rename is
                // what makes later runs in the same session find a task under this name.
                INTask momtask = INBridge.containerINWebTask.getTaskFromName("openurl_doc" + task.getWebSessioID());
                if (momtask == null) {
                    task.setName("openurl_doc" + task.getWebSessioID());
                    INWebSession session = INBridge.controllerWebSession.getSession(task.getWebSessioID());
                    if (session != null) {
                        // Gives null when the session holds no matching record, and then no event
                        // is raised.
                        INTableUrlLink link = (INTableUrlLink) session.getLastSoftUpdateRecord(INTableUrlLink.class, id_record);
                        if (link != null) {
                            task.setNewEventFromTask(new INActionEvt_OpenURL(link.getUrlLinkDomain(), true));
                        }
                    }

                }

                // Reached on every path, including a failed parameter read, a missing session or a
                // missing record.
                task.setCurrentStatus(INTASK_STATUS.TASK_END);
            }

            @Override
            public int getMaxTimeToRunInSecond() {
                return 60;
            }
        };

        return task;

    }

    @Override
    public String getProcessName() {
        return "OpenUrlAction";
    }

}
