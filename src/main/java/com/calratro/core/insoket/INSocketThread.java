/*
 * Serves one client connection on its own thread, exchanging messages that are AES-encrypted and
 * hex-encoded over INSocketUtility framing. run() sends a plain greeting, then reads, decrypts and
 * dispatches each message to the attached INSocketThreadEvent; every message refreshes the
 * timestamp that decides expiry. Outgoing commands carry a code whose reply is stored in a map: a
 * caller sends with executeCommand, polls with waitRemoteResponse, then takes the reply with
 * getLastData. Passing a message that starts with 'Pronto' to setLastRecivedData permanently
 * switches the thread to a mode with one untagged reply buffer.
 */
package com.calratro.core.insoket;

import com.calratro.core.insoket.command.INSocketCommand;
import com.calratro.core.security.crypto.AesCrypto;
import com.calratro.core.security.crypto.cpString;
import com.calratro.util.INConsole;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.poi.util.IOUtils;

public class INSocketThread extends Thread {

    private Socket socket;
    private String socketName;
    private String remoteIdentifier = "";
    private DataOutputStream dout;
    private INSocketThreadEvent serverEvent;
    private AesCrypto aes;
    private String password = "";
    private long lastClientUpdate = 0;
    private String lastRecivedData = "";
    private INSocketUtility insoketUtility = new INSocketUtility();
    private Lock semaphore = new ReentrantLock(true);

    /**
     * Replies keyed by their 10-character code; an empty string means the code is registered but
     * no reply has arrived yet.
     */
    private Map<String,String> lastdataMap = new ConcurrentHashMap<String,String>();

    private boolean exit_wait = false;
    private String lastCodeToPut = "";
    
    private boolean oldVersionINSocket = false;
    
    

    /**
     * The AES key comes from the password via cpString with length 32. If opening the output
     * stream fails, the error is only logged and dout stays null.
     */
    public INSocketThread(Socket socket, String socketName, INSocketThreadEvent serverEvent, String password) {
        try {
            lastClientUpdate = System.currentTimeMillis();
            this.socket = socket;
            this.socketName = socketName;
            this.dout = new DataOutputStream(socket.getOutputStream());
            this.serverEvent = serverEvent;
            this.aes = new AesCrypto();
            this.aes.setKeyPassword(cpString.setAndChangeToBitString(password, 32));
            this.password = password;
        } catch (IOException ex) {
            Logger.getLogger(INSocketThread.class.getName()).log(Level.SEVERE, null, ex);
        }
    }



 	/**
 	 * Consumes the reply: the entry is removed, so a second call returns null, as does a key never
 	 * registered. In old mode the key is ignored, and the single buffer is returned and cleared.
 	 */
 	public  String  getLastData(String key) {
 		semaphore.lock();
 		String rest = "";
 		try{
            //For compatibility to old version INSocket
            if(oldVersionINSocket){
                rest = lastRecivedData;
                lastRecivedData = "";
                return rest;
            }


             rest = lastdataMap.get(key);
            lastdataMap.remove(key);
        	return rest;
 		}
 		finally{
 			semaphore.unlock();
 		}
    }

    

    public void setPassword(String password) {
        aes.setKeyPassword(cpString.setAndChangeToBitString(password, 32));
        this.password = password;
    }

    /**
     * In tagged mode the first 10 characters are the code, the 11th is skipped as a separator, and
     * the rest is the reply, so 'AAAAAAAAAA:OK' stores 'OK' under 'AAAAAAAAAA'. Messages of 10
     * characters or fewer are dropped, and the 'Pronto' message itself is never stored.
     */
    public void setLastRecivedData(String lastRecivedData) {
    	if(lastRecivedData.startsWith("Pronto")){
            oldVersionINSocket = true;
            INConsole.println("com.calratro.core.insoket.INSocketThread.setLastRecivedData() -> OLD MODE");
            return;
        }
        
        if(oldVersionINSocket)
            this.lastRecivedData = lastRecivedData;
        else if(!lastRecivedData.isEmpty()){
            semaphore.lock();
            try{
                if(lastRecivedData.length() > 10){
                    String code = lastRecivedData.substring(0, 10);
                    String data = lastRecivedData.substring(11);
                    lastdataMap.put(code, data);
                }

            }finally{
                semaphore.unlock();
            }
         
    	  
        }
    }

    public long getLastClientUpdate() {
        return lastClientUpdate;
    }

    public String getRemoteIdentifier() {
        return remoteIdentifier;
    }

    public void setRemoteIdentifier(String remoteIdentifier) {
        INConsole.println("com.calratro.core.insoket.INSocketThread.setRemoteIdentifier()-> *" + remoteIdentifier + "*");
        this.remoteIdentifier = remoteIdentifier;
    }
    
    

    public String getPassword() {
        return password;
    }

    public void setServerEvent(INSocketThreadEvent serverEvent) {
       
        this.serverEvent = serverEvent;
    }

    public String getSocketName() {
        return socketName;
    }

    public void setSocketName(String socketName) {
        this.socketName = socketName;
    }

    public Socket getSocket() {
        return socket;
    }
    
     /**
      * Both short forms use the same fixed code, so callers relying on them share one reply slot.
      */
     public void executeCommand(INSocketCommand command) {
       executeCommand(command, 15000, "AAAAAAAAAA");
    }

    /**
     * Registers the code with an empty reply before sending, so waitRemoteResponse has something
     * to poll; any earlier reply under that code is overwritten. Send errors are only logged.
     */
    public synchronized void executeCommand(INSocketCommand command, long timewait, String code) {
        try {
            lastdataMap.put(code, "");
            lastCodeToPut = code;
            insoketUtility.writeINUTF(aes.encryptToHexString(command.getINSocketResponseToSend()), dout);
        } catch (IOException ex) {
            Logger.getLogger(INSocketThread.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(INSocketThread.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public void executeCommand(String command) {
       executeCommand(command, 15000, "AAAAAAAAAA");
    }

    public synchronized void executeCommand(String command, long timewait, String code) {
        try {
            lastdataMap.put(code, "");
            lastCodeToPut = code;
            // In tagged mode the plain text is the code, ':' and the command, for example
            // 'AAAAAAAAAA:PING', which matches the split in setLastRecivedData.
            insoketUtility.writeINUTF(aes.encryptToHexString(oldVersionINSocket?command:code + ":" + command), dout);
        } catch (IOException ex) {
            Logger.getLogger(INSocketThread.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(INSocketThread.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Polls every 10 ms until a reply arrives or the wait runs out, and returns nothing either
     * way; the caller then reads the reply with getLastData. In tagged mode the code must still be
     * in the map, because get returns null for a missing key.
     */
    public void waitRemoteResponse(long millisecondwait, String code){
        long start = System.currentTimeMillis();
        while(((oldVersionINSocket) ? lastRecivedData.isEmpty() : lastdataMap.get(code).isEmpty()) && System.currentTimeMillis() <= start + millisecondwait){
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                Logger.getLogger(INSocketThread.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    public boolean isOpen(){
        return !socket.isClosed();
    }

    /**
     * A client counts as expired after 15000 ms without any incoming message; only run() refreshes
     * lastClientUpdate.
     */
    public boolean isExpiried(){
        return System.currentTimeMillis() > (lastClientUpdate + 15000);
    }

    
    
    @Override
    public void run() {
        super.run();
        DataInputStream din = null;
        lastClientUpdate = System.currentTimeMillis();
        try {



            INConsole.println("New INSocket open -> " + socketName);
            din = new DataInputStream(socket.getInputStream());
            String str = "";

            insoketUtility.writeINUTF(INSoketStatus.CONNECTION_OK.toString() + ":" + socketName, dout);



            while (true) {

                str = insoketUtility.readINUTF(din);

                lastClientUpdate = System.currentTimeMillis();

                if (aes != null)//Start connection command encrypted too: only a client with the key sets its identifier
                    str = aes.decryptFromHexString(str);



                // An empty decrypted message gets COMMAND_ERROR back in plain text and is
                // otherwise ignored.
                if (str.isEmpty()) {
                    insoketUtility.writeINUTF(INSoketStatus.COMMAND_ERROR.toString(), dout);
                    continue;
                }


                if (str.equalsIgnoreCase(INSoketStatus.CLOSE.toString())) {
                    din.close();
                    socket.close();
                    break;

                }

                // With no event attached, every message except CLOSE is read and discarded; the
                // status that onClientCall returns is ignored.
                if (serverEvent != null) {
                    if (str.startsWith("SOCKET_FREE:"))
                        serverEvent.onSocketFree(socket, str,this);
                    else if(str.startsWith("SET_IDENTIFIER:")){
                        
                        try{
                        // Only the text between the first and second ':' is kept, so
                        // 'SET_IDENTIFIER:abc:x' sets 'abc', and a bare prefix sets 'UNKNOWN'.
                        if(str.split(":").length > 1)
                            setRemoteIdentifier(str.split(":")[1]);
                        else
                            setRemoteIdentifier("UNKNOWN");
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }else
                        serverEvent.onClientCall(str,this);
                }
            }
        } catch (IOException ex) {
            // End of stream arrives as an IOException from readINUTF, which is how this loop ends
            // when the client disconnects without sending CLOSE.
            Logger.getLogger(INSocketThread.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(INSocketThread.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                din.close();
            } catch (IOException ex) {
                Logger.getLogger(INSocketThread.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

	/**
	 * Copies all socket input, up to the point where the client closes its side, into a file named
	 * 'tempFile' in the working directory and overwrites it. Closing the wrapping streams closes
	 * the socket input stream, which also closes the socket. Errors are printed, not thrown.
	 */
	public void reciveFile() {

		try {
			File tempFile = new File("tempFile");
			InputStream is = socket.getInputStream();

			try (BufferedInputStream bis = new BufferedInputStream(is); 
					DataInputStream dis = new DataInputStream(bis); FileOutputStream fos = new FileOutputStream(tempFile);
					BufferedOutputStream bos = new BufferedOutputStream(fos);) {

				bos.write(IOUtils.toByteArray(dis));
				
			}

		} catch (Exception e) {
			
			e.printStackTrace();
		}

	}
}
