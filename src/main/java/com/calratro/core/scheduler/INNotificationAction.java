/*
 * Stored action attached to a notification through id_INNotification, holding a type, a command, a
 * command class, a parameter and a performed flag. Before each update, the command class is
 * derived from the type. Like INNotification, it takes its connection from INBridge with the
 * scheduler request type, and it names INNotification as the table it depends on.
 */
package com.calratro.core.scheduler;

import com.calratro.bridge.INBridge;
import com.calratro.bridge.srvrequest.INServerRequest;
import com.calratro.bridge.srvrequest.INServerRequestType;
import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.scheduler.action.INCalendarSendMailAction;
import com.calratro.db.model.INBaseRecord;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class INNotificationAction extends INBaseRecord
{
    @INAnnClass(save ="1", type = 2, json_Include = "1")
    private String  id_INNotificationAction = "";
    @INAnnClass(save ="1", type = 2, json_Include = "1")
    private String  id_INNotification = "";
    @INAnnClass(save ="1", type = 2, json_Include = "1")
    private String  description = "";
    @INAnnClass(save ="1", type = 2, json_Include = "1")
    private String  actionType = "";
    @INAnnClass(save ="1", type = 2, json_Include = "1")
    private String  actionCommand = "";
    
    @INAnnClass(save ="1", type = 2, json_Include = "1")
    private String  actionCommandClass = "";
    
    @INAnnClass(save ="1", type = 6, json_Include = "1")
    private String  actionCommandParameter = "";
    
    /**
     * Whether the action has been carried out; it starts false.
     */
    @INAnnClass(save ="1", type = 5, json_Include = "1")
    private boolean actionPerformed = false;

    public String getId_INNotificationAction() {
        return id_INNotificationAction;
    }

    public void setId_INNotificationAction(String id_INNotificationAction) {
        this.id_INNotificationAction = id_INNotificationAction;
    }

    public String getId_INNotification() {
        return id_INNotification;
    }

    public void setId_INNotification(String id_INNotification) {
        this.id_INNotification = id_INNotification;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionCommand() {
        return actionCommand;
    }

    public void setActionCommand(String actionCommand) {
        this.actionCommand = actionCommand;
    }

    public boolean isActionPerformed() {
        return actionPerformed;
    }

    public void setActionPerformed(boolean actionPerformed) {
        this.actionPerformed = actionPerformed;
    }

    public String getActionCommandClass() {
        return actionCommandClass;
    }

    public void setActionCommandClass(String actionCommandClass) {
        this.actionCommandClass = actionCommandClass;
    }

    public String getActionCommandParameter() {
        return actionCommandParameter;
    }

    public void setActionCommandParameter(String actionCommandParameter) {
        this.actionCommandParameter = actionCommandParameter;
    }

    /**
     * The type decides the command class: "send-mail" in any case, such as "Send-Mail", gives
     * INCalendarSendMailAction's canonical name, and any other type, including "", clears it. A
     * value set through setActionCommandClass is therefore replaced on every update.
     */
    @Override
    public void beforeRecordUpdate() {
        // Throws NullPointerException if actionType was set to null; its default is "".
        if( getActionType().equalsIgnoreCase("send-mail"))
        {
            setActionCommandClass(INCalendarSendMailAction.class.getCanonicalName());
        }
        else 
        {
            setActionCommandClass("");
        }
    }

    @Override
    public boolean _isSyncOtherServer() {
        return false;
    }

    @Override
    public Connection getSql_connection() {
        // Each call queues a new server request. Without a session, an empty session id is passed.
        INServerRequest req = INBridge.containerINServerRequest.addNewRequest(INServerRequestType.SQLCONNECTION_SHEDULER_EVER_OPENED,
                    null, getWeb_Session() != null ?getWeb_Session().getID_Session(): "");
        return (Connection)(req.getReturnedObject());
    }


    /**
     * Returns a new list on each call, holding only INNotification.
     */
    @Override
    public List<Class> _getClassDependentTable() {
       List<Class> lista = new ArrayList<>();
       lista.add(INNotification.class);
       return lista;
    }
}
