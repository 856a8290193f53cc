/*
 * Derives a machine fingerprint. Generate concatenates the OS architecture, user name, processor
 * count, OS name, COMPUTERNAME value and the MAC address of the named interface, then hashes the
 * result with SHA-256 and keeps the hex digest. The key and user name stay empty strings until
 * Generate has run. If the MAC lookup fails, it only prints to the console and returns an empty
 * string, so a key is still produced without the hardware part.
 */
package com.calratro.core.security.crypto;

import com.calratro.util.INConsole;

import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class cpUniqueSystemKey {
    protected String uniqueSystemKey="";
    private String macaddressBoard="";
    private String user_name="";
    
    public void Generate(String devicelanname) throws NoSuchAlgorithmException, UnsupportedEncodingException{
        String NomeComputer="";
        NomeComputer=System.getenv("COMPUTERNAME");
        // COMPUTERNAME may be absent from the environment; "-" then takes its place instead of the
        // text "null" in the concatenation.
        if(NomeComputer==null)
            NomeComputer="-";
        
        user_name=System.getProperty("user.name");
        macaddressBoard=getMacAddress(devicelanname);
        // The parts and their order fix the key, so changing either yields a different key on the
        // same machine.
        uniqueSystemKey=System.getProperty("os.arch")+System.getProperty("user.name") +String.valueOf(Runtime.getRuntime().availableProcessors())+System.getProperty("os.name")+ NomeComputer+macaddressBoard;
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(uniqueSystemKey.getBytes("UTF-8"));
        // The 32-byte digest becomes 64 uppercase hex characters.
        uniqueSystemKey=cpString.bytArrayToHex(hash);
    }

    public String getUniqueSystemKey() {
        return uniqueSystemKey;
    }

    public void setUniqueSystemKey(String uniqueSystemKey) {
        this.uniqueSystemKey = uniqueSystemKey;
    }

    public String getUser_name() {
        return user_name;
    }
    
    public String getMacAddress(String interfaccia) {
        String rest="";
        try {

            NetworkInterface ni = NetworkInterface.getByName(interfaccia);

            if (ni != null) {
                byte[] mac = ni.getHardwareAddress();
                if (mac != null) {

                    for (int i = 0; i < mac.length; i++) {
                            // Each byte becomes two uppercase hex digits, with a dash between
                            // bytes: bytes 0x00, 0x1A, 0xFF give "00-1A-FF".
                            rest+= String.format("%02X%s", mac[i],(i < mac.length - 1) ? "-" : "");		
                    }

                    INConsole.println("cpSecurity: " + rest);

                } else {
                     INConsole.println("cpSecurity: Address doesn't exist or is not accessible.");

                }

            } else {
                INConsole.println("cpSecurity: Network Interface for the specified address is not found.");

            }

        } catch (SocketException e) {
                e.printStackTrace();
        }
        // The result is empty if the interface is not found, has no hardware address, or throws a
        // SocketException.
        return rest;
    }
}
