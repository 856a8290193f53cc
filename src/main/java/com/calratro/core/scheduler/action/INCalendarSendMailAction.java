/*
 * Sends a notification by email: it decodes the notification's base64 note, strips HTML tags from
 * it, builds an INMessageMail from the notification's object, the action's description and the
 * calratro ID, and hands it to the mail spooler. It returns true on success and false after
 * logging any exception, and the scheduler only marks the action performed on true.
 */
package com.calratro.core.scheduler.action;

import com.calratro.bridge.INBridge;
import com.calratro.core.mail.INMessageMail;
import com.calratro.core.scheduler.INNotification;
import com.calratro.core.scheduler.INNotificationAction;
import com.calratro.util.INJSonUtility;
import com.calratro.util.INStringUtility;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * questa è la classe che gestede l'invio della email assoggettando un azione con un ennotifica.
 */
public class INCalendarSendMailAction extends INCalendarAbstractAction {
    @Override
    public boolean execute(INNotificationAction actionManagement,INNotification innotification){
        try{
            // rimuovo l'html.
            String bodymail=INJSonUtility.getNewInstance().getDataFromBase64String(innotification.getNote_b64());
            // Tags are removed after decoding, because the note is stored base64-encoded and the
            // tags only appear in the decoded text.
            bodymail=INStringUtility.removeHTMLtag(bodymail);
            
            INMessageMail mail_message=new INMessageMail(innotification.getObject(),bodymail,actionManagement.getDescription(),innotification.getCalratroID());
            INBridge.controllerMailSpooler.sentMessage(mail_message);
            return true;
        }
        catch(Exception e){
            Logger.getLogger(INCalendarSendMailAction.class.getName()).log(Level.SEVERE, null, e);
            // With false the action stays not performed, so last_bot_notification is not stamped
            // and a later scheduler pass tries the action again.
            return false;
        }
    }
    /**
     * Builds a MimeMessage from the given account to the address held in the action's command,
     * using the description as subject; any failure is logged and null is returned.
     */
    private static Message prepareMessage(Session session, String myAccountEmail,INNotificationAction actionManagement) {
        try {
            Message message = new MimeMessage(session);
            message.setFrom(new InternetAddress(myAccountEmail));
            message.setRecipient(Message.RecipientType.TO, new InternetAddress(actionManagement.getActionCommand()));
            message.setSubject(actionManagement.getDescription());
            message.setText("Scrivere un testo");
            return message;
        } catch (Exception ex) {
                Logger.getLogger(INCalendarSendMailAction.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
}
