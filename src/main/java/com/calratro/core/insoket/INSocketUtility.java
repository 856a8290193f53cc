/*
 * Frames UTF-8 strings on a byte stream by ending each one with byte 255, which never occurs in
 * valid UTF-8 and so cannot appear inside a message. Reads and writes take separate fair locks, so
 * one reader and one writer can work on the same instance at once.
 */
package com.calratro.core.insoket;

import com.calratro.core.insoket.client.INSocketClient;
import com.calratro.util.INConsole;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INSocketUtility {
    /**
     * Reused buffer for the message being read; it is touched only while lockin is held.
     */
    List<Byte> listIn = new ArrayList<Byte>();
    Lock lockin = new ReentrantLock(true);
    Lock lockout = new ReentrantLock(true);

    public static INSocketUtility getNewInstance(){
        return new INSocketUtility();
    }

    /**
     * Blocks reading one byte at a time until it gets 255; end of stream before that throws
     * IOException and discards any partial message.
     */
    public String readINUTF(DataInputStream input) throws IOException {
        lockin.lock();
        String rest = "";
        try{

        listIn.clear();
        rest = "";
        int read = -1;
        while (true) {
            read = input.read();

            if(read ==-1){
                INConsole.println("com.calratro.core.insoket.INSocketUtility.readINUTF() - breack");
                throw new IOException();
            }

            // 255 marks the end of a message
            if (read==255){
                break;
            }
            listIn.add((byte)read);
        }

        int i=0;

        byte[] stringbyte = new byte[listIn.size()];
        for (Byte next : listIn) {
            stringbyte[i] = next;
            i++;
        }
        rest = new String(stringbyte, StandardCharsets.UTF_8);

        return rest;
        }finally{
            lockin.unlock();
        }
    }

    /**
     * Write failures are logged, not thrown, so callers cannot tell that a message was lost; the
     * flush sends each message out at once.
     */
    public void writeINUTF(String s, DataOutputStream out) {

        lockout.lock();
        try {
            byte[] b = s.getBytes("UTF-8");
            out.write(b);
            out.write(255);
            out.flush();
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(INSocketClient.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(INSocketClient.class.getName()).log(Level.SEVERE, null, ex);
        }
        finally{
            lockout.unlock();
        }
    }
}
