/*
 * Background thread that writes queued mails as files into a spool folder. Producers call
 * addToSpool; every five seconds run takes the fair lock and writes each mail whose send flag is
 * set and whose send time has passed, then removes the written ones. interrupt sets the exit flag
 * before interrupting, so the loop ends after the current pass.
 */
package com.calratro.mail;

import com.calratro.bridge.INBridge;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class cpMailSpoolerController extends Thread{
	private List<cpMail> list = new ArrayList<cpMail>();
	/**
	 * Mails handled in a pass are gathered here and removed after the for-each loop, since
	 * removing inside it would throw ConcurrentModificationException.
	 */
	private Collection<cpMail> coll = new ArrayList<cpMail>();
	private volatile boolean esci;
    private String spoolingPath;
    private Lock blocco = new ReentrantLock(true);

    public cpMailSpoolerController(String spoolingPath){
        this.spoolingPath = spoolingPath;  
    }

    public String getSpoolingPath() {
        return spoolingPath;
    }

    public void setSpoolingPath(String spoolingPath) {
        this.spoolingPath = spoolingPath;
    }

    public void addToSpool(cpMail mail) {
        blocco.lock();
        try {
            list.add(mail);
        } finally {
            blocco.unlock();
        }
    }
    @Override
    public void interrupt() {
        // The flag is set first so that the loop, once sleep is interrupted and the exception is
        // logged, sees it and exits.
        esci = true; 
        super.interrupt();
    }
	@Override
	public void run() {
		super.run();
		INBridge.factoryLog.log("Calratro Services: Controller mail spooler started!!!");
		while (!esci){
			try {
				blocco.lock();
				try{
					coll.clear();
					for (cpMail mail : list) {

						if (mail.getSend().get()){
							// a mail whose file could not be written stays for the next pass
							if ( mail.getTimeToSend()<System.currentTimeMillis() && spooling(mail)) {
								coll.add(mail);
							}
						}
					}
					list.removeAll(coll);
				}finally{
					blocco.unlock();
				}
				sleep(5000);
			} catch (InterruptedException ex) {
				Logger.getLogger(cpMailSpoolerController.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}

	private boolean spooling(cpMail mail){
		try {

			String str = "To: "+mail.getMailTo() + "\n"
					+ "From: "+mail.getMailFrom() + "\n"
					+ "Subject: "+mail.getMailSubject() + "\n"
					+ mail.getMailBody();

			File f = new File(spoolingPath+"/"+mail.getMailTo().split("@")[0] + String.valueOf(mail.hashCode()) +".tmp");
			File newFile = new File(spoolingPath+"/"+mail.getMailTo().split("@")[0] + String.valueOf(mail.hashCode()) +".spool");
			// Comparing canonical parents rejects local parts with path separators or .. that
			// would put the file outside the spool folder.
			File spoolDir = new File(spoolingPath+"/").getCanonicalFile();
			if (!spoolDir.equals(f.getCanonicalFile().getParentFile())
					|| !spoolDir.equals(newFile.getCanonicalFile().getParentFile())) {
				// no file for this recipient in the folder, now or later: the mail leaves the list
				Logger.getLogger(cpMailSpoolerController.class.getName()).log(Level.SEVERE, "Invalid spool file name for recipient: {0}", mail.getMailTo());
				return true;
			}

			// The text goes to the .tmp file first and is renamed to .spool only after closing, so
			// no .spool file appears half-written; a failed rename returns false and the mail is
			// retried.
			FileWriter file = new FileWriter(f);
			INBridge.factoryLog.log("Calratro Services: spooling mail -> "+mail.getMailTo() + String.valueOf(mail.hashCode()));
			file.write(str);
			file.flush();
			file.close();
			return f.renameTo(newFile);
		} catch (IOException ex) {
			Logger.getLogger(cpMailSpoolerController.class.getName()).log(Level.SEVERE, null, ex);
		}
		return false;
	}
}
