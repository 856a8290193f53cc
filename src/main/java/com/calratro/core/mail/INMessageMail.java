package com.calratro.core.mail;

import com.calratro.mail.cpMail;

public class INMessageMail extends cpMail {

    /**
     * @param subject   the mail's subject (the notification's object)
     * @param body      the mail's text
     * @param mailTo    the recipient (the notification action's description)
     * @param calratroID the Calratro ID that sends it, written as the sender
     */
    public INMessageMail(String subject, String body, String mailTo, String calratroID) {
        super(mailTo, calratroID, subject, body);
    }
}
