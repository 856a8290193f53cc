/*
 * Runs a TCP accept loop on its own thread and wraps each connection in an INSocketThread with a
 * generated name and a password that is either generated per connection or fixed. New threads are
 * added to a list guarded by a fair lock, passed to every registered listener, and then started.
 * Both lookup methods also sweep the list: while searching, they close and drop threads whose
 * socket is closed or whose client has gone quiet. The accept loop calls one of them after each
 * connection to trigger that cleanup, and close() ends the loop by closing the listening socket.
 */
package com.calratro.core.insoket;

import com.calratro.util.INConsole;
import com.calratro.util.code.INCodeGeneration;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INSocketServer extends Thread{
    private List<INSocketThread> containerSocket;
    private int port;
    private List<INSocketServerEvent> evtList;
    private String customPassword = null;
    private Lock semaphore;
    private boolean autoGeneratePasswordSocketThread = false;

    private ServerSocket ss;


    /**
     * evt may be null; custompassword is used only when autoGeneratePasswordSocketThread is false.
     */
    public INSocketServer(int port, INSocketServerEvent evt, String custompassword, boolean autoGeneratePasswordSocketThread) {
        containerSocket = new ArrayList<INSocketThread>();
        evtList = new ArrayList<INSocketServerEvent>();
        semaphore = new ReentrantLock(true);
        this.port = port;
        if(evt != null)
            evtList.add(evt);
        this.autoGeneratePasswordSocketThread = autoGeneratePasswordSocketThread;
        this.customPassword = custompassword;
    }

    public void addInSocketServerEvent(INSocketServerEvent evt){
        if(evt != null)
            evtList.add(evt);
    }



    /**
     * Returns the first open, unexpired thread whose name matches ignoring case, or null. Dead
     * entries met before a match are closed and removed; dead entries after the match stay in the
     * list until a later sweep.
     */
    public INSocketThread findInSoket(String name){
        semaphore.lock();
        try{
            Collection<INSocketThread> listToDelete = new ArrayList<INSocketThread>();

            for (INSocketThread iNSocketThread : containerSocket) {

                if(iNSocketThread.isOpen() && !iNSocketThread.isExpiried()){
                    if(iNSocketThread.getSocketName().equalsIgnoreCase(name)){
                        containerSocket.removeAll(listToDelete);
                        return iNSocketThread;
                    }
                }else {
                    INConsole.println("CalratroService: close soket -> " + iNSocketThread.getSocketName());

                    try {
                        iNSocketThread.getSocket().close();

                    } catch (IOException ex) {
                        Logger.getLogger(INSocketServer.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    listToDelete.add(iNSocketThread);
                }

            }
            containerSocket.removeAll(listToDelete);
            return null;
        }finally{
            semaphore.unlock();
        }
    }

    /**
     * Same sweep and search as findInSoket, but matched on the identifier the client sent with
     * SET_IDENTIFIER.
     */
    public INSocketThread findInSoketFromRemoteID(String remoteIdentifier){
        semaphore.lock();
        try{
            Collection<INSocketThread> listToDelete = new ArrayList<INSocketThread>();

            for (INSocketThread iNSocketThread : containerSocket) {

                if(iNSocketThread.isOpen() && !iNSocketThread.isExpiried()){
                    if(iNSocketThread.getRemoteIdentifier().equalsIgnoreCase(remoteIdentifier)){
                        containerSocket.removeAll(listToDelete);
                        return iNSocketThread;
                    }
                }else {
                    INConsole.println("CalratroService: close soket -> " + iNSocketThread.getSocketName());
                    try {
                        iNSocketThread.getSocket().close();
                    } catch (IOException ex) {
                        Logger.getLogger(INSocketServer.class.getName()).log(Level.SEVERE, null, ex);
                    }

                    listToDelete.add(iNSocketThread);
                }

            }
            containerSocket.removeAll(listToDelete);
            return null;
        }finally{
            semaphore.unlock();
        }
    }

    /**
     * Counts every registered thread, including dead ones that no lookup has swept yet.
     */
    public int getNumINSocketThreadOpen(){
        int count = 0;
        semaphore.lock();
        try{
            count = containerSocket.size();
        }finally{
            semaphore.unlock();
        }
        return count;
    }
    
    /**
     * Closing the listening socket makes the blocked accept() throw, which ends run() through its
     * IOException handler. This must follow start(), since ss is assigned inside run().
     */
    public void close(){
    	try {
			ss.close();
		} catch (IOException e) {
		Logger.getLogger(INSocketServer.class.getName()).log(Level.SEVERE, null, e);
		}

	}

    @Override
    public void run(){
        try {
            INConsole.println("CalratroService: INSoket start on port: " + port);
            super.run();
            ss = new ServerSocket(port);
            INCodeGeneration gen = new INCodeGeneration("AAAAAA", false);
            INCodeGeneration genPass = new INCodeGeneration("AAAAAA", true);
           
            while(true){
                Socket s = ss.accept();


                // The generated password is a new code plus '-' and the current time in
                // milliseconds, so each connection gets a distinct key.
                INSocketThread t  = new INSocketThread(s,gen.getNewCode(),null,
                        autoGeneratePasswordSocketThread?(genPass.getNewCode() + "-" + System.currentTimeMillis()):customPassword);
                semaphore.lock();
                try{
                    containerSocket.add(t);
                    INConsole.println("CalratroServices: Actual Open Socket -> " + containerSocket.size());
                }finally{
                    semaphore.unlock();
                }

                // Listeners run before t.start(), so they can attach an INSocketThreadEvent before
                // the read loop sees any message.
                evtList.forEach(evt ->{
                    evt.onSocketInit(t);
                });

                t.start();
                // Called only for its cleanup side effect; the result is discarded.
                findInSoket("");//Execute the clean procedure
            }
        } catch (IOException ex) {
            Logger.getLogger(INSocketServer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
