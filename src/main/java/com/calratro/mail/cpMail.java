/*
 * Holds one mail's recipient, sender, subject and body, all fixed by the constructor, together
 * with a send flag and a send time that the spooler reads.
 */
package com.calratro.mail;

import java.util.concurrent.atomic.AtomicBoolean;

public class cpMail {
    private String mailTo = "";
    private String mailFrom = "";
    private String mailSubject = "";
    private String mailBody = "";
    /**
     * An AtomicBoolean, so one thread can set it while the spooler thread reads it; INMailSpooler
     * sets it to true just before queuing the mail.
     */
    private final AtomicBoolean send = new AtomicBoolean(false);
    /**
     * With the default of 0 the time has already passed, so a new mail is due at once.
     */
    private long timeToSend = 0;

    public cpMail(String mailTo, String mailFrom, String mailSubject, String mailBody) {
        this.mailTo = mailTo;
        this.mailFrom = mailFrom;
        this.mailSubject = mailSubject;
        this.mailBody = mailBody;
    }

    public String getMailTo() {
        return mailTo;
    }

    public String getMailFrom() {
        return mailFrom;
    }

    public String getMailSubject() {
        return mailSubject;
    }

    public String getMailBody() {
        return mailBody;
    }

    /** true when the mail may be spooled. */
    public AtomicBoolean getSend() {
        return send;
    }

    /** the spooler writes the mail once this time (milliseconds) has passed. */
    public long getTimeToSend() {
        return timeToSend;
    }

    public void setTimeToSend(long timeToSend) {
        this.timeToSend = timeToSend;
    }
}
