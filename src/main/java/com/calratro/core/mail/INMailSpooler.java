package com.calratro.core.mail;

import com.calratro.mail.cpMailSpoolerController;

import java.io.File;

/**
 * Hands the mails to a cpMailSpoolerController, which writes them as files in the spool folder.
 * The start class calls start(folder) once INBridge.factoryLog is set; mails sent before are kept.
 */
public class INMailSpooler {
    private final cpMailSpoolerController controller = new cpMailSpoolerController(null);

    public synchronized void start(String spoolingPath) {
        if (controller.getState() == Thread.State.NEW) {
            new File(spoolingPath).mkdirs();
            controller.setSpoolingPath(spoolingPath);
            controller.start();
        }
    }

    public void sentMessage(INMessageMail message) {
        if (message != null) {
            message.getSend().set(true);
            controller.addToSpool(message);
        }
    }
}
