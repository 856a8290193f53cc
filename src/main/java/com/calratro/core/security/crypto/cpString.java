package com.calratro.core.security.crypto;

import com.calratro.util.INConsole;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.bind.DatatypeConverter;

/**
 * Funzioni di utilità sulle stringhe: inversione, generazione di stringhe derivate,
 * conversione esadecimale e compressione gzip.
 */
public class cpString {
    /**
     *
     * @param input è la striga da invertire
     * @return la stringa invertita
     */
    public static String flip(String input) {
        // Reverses char by char: "abc" gives "cba". Null input throws a NullPointerException.
        String result = "";
        char[] chars = input.toCharArray();
        for (int i = chars.length; i > 0; i--) {
            char ch = chars[i-1];
            result = result.concat(String.valueOf(ch));
        }
            return result;
    }
    /**
     * Gives the same result as flip.
     */
    public static String posSwitch(String input){
        String result = "";
        char[] chars = input.toCharArray();
        for (int i = chars.length; i > 0; i--) {
            char ch = chars[i-1];
            result = result.concat(String.valueOf(ch));
        }
        return result;
    }
    /**
     * Crea una stringa di nbyte caratteri derivata dal testo di partenza
     * @param tx è il testo di partenza da complicare
     * @param nbyte lunghezza della stringa ritornata
     * @return la striga generata
     */
    public static String setAndChangeToBitString(String tx, int nbyte){
        // nbyte must be at least 1. Null or empty text is replaced by a fixed seed.
        if(tx==null || tx.length()==0)
            tx="leto";
        
        // il valore di databse è uno space per cui si ammette sia spdopo che prima.
        String rest=(tx.length()<10)?tx.replace(" ", "Sp"):tx.replace(" ", "S");
        
        if(rest.length()>nbyte)
            rest=rest.substring(0, nbyte);
        
        rest=flip(rest);
        String pass=rest;
        String b64="";
        
        
        // Grows rest until it is longer than nbyte, so the final encoding has at least nbyte
        // characters for the substring below.
        while(rest.length()<=nbyte){
            b64=Base64.getEncoder().encodeToString(flip(rest).getBytes());
            //remove padding
            rest=rest+b64.replace("=", "");
        }
        
        // codifica finale per essere ridotta ancora a nbyte;
        String fullB64=Base64.getEncoder().encodeToString(flip(rest).getBytes());
        String pathern=fullB64.substring(0,nbyte);
        // Puts pass in the middle. With nbyte 32 and a 4 character pass, centra is 14 and
        // characters 14 to 17 are replaced, so the length stays nbyte.
        int centra=(pathern.length()-pass.length())/2;
        pathern=pathern.substring(0,centra)+pass+pathern.substring(centra+pass.length(),pathern.length());
        return pathern;
    }
    public static String setAndChangeTo32BitString(String tx){
         return setAndChangeToBitString(tx,32);
    }    
    public static String bytArrayToHex(byte[] bytes){
         String rest=DatatypeConverter.printHexBinary(bytes);
         return rest;
    }  
    public static byte[] HexStringToBytArray(String hex){
        byte[] result;
        try{
            result=DatatypeConverter.parseHexBinary(hex);
        }
        catch(Exception e){
            // Invalid hex gives a single zero byte instead of throwing.
            result=DatatypeConverter.parseHexBinary("00");
        }
        return result;
    }
    /**
     * ISO-8859-1 maps each gzip byte to one char, so unzip can recover the exact bytes. Null or
     * empty input is returned unchanged.
     */
    public static String zip(String input) throws IOException {
        if(input==null || input.length()==0)
            return input;
    	ByteArrayOutputStream out = new ByteArrayOutputStream();
    	GZIPOutputStream gzip = new GZIPOutputStream(out);
    	gzip.write(input.getBytes("UTF-8"));
    	gzip.close();
    	String outStr = out.toString("ISO-8859-1");
        INConsole.println("Output String lenght : " + outStr.length());
    	return outStr;
    }
    public static String unzip(String input) throws IOException{
        if(input==null || input.length()==0)
            return input;
        // Must use the same ISO-8859-1 mapping as zip, or the gzip header and data are corrupted.
        GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(input.getBytes("ISO-8859-1")));
        BufferedReader bf = new BufferedReader(new InputStreamReader(gis, "UTF-8"));
        StringBuilder outStr = new StringBuilder();
        char[] chars = new char[4096];
        int read;
        while ((read=bf.read(chars))!=-1) {
                outStr.append(chars, 0, read);
        }
        return outStr.toString();
    }
    
}
