/*
 * Parses a request string into a command name and a list of INHttpParam entries, either as
 * '::'-separated name=value pairs or as a single 'details' value. The whole string is URL-decoded
 * once in the constructor before any splitting, so decoded '?', '::' or '=' characters take part
 * in the split. If decoding fails, the error is only logged and the object stays empty with a null
 * command name.
 */
package com.calratro.core.httpparameter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INHttpRequestParams {
    private List<INHttpParam> httpParamsList = new ArrayList<INHttpParam>();
    private String commandName = null;
    private String requestURL = null;

    public String getCommandName() {
        return commandName;
    }

    public List<INHttpParam> getHttpParamsList() {
        return httpParamsList;
    }
    
    public INHttpRequestParams(String requestUrl) {
        try {
            this.requestURL = URLDecoder.decode(requestUrl, "UTF-8");
            buildUrl();
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(INHttpRequestParams.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public INHttpRequestParams(String requestUrl, boolean readjsonstring) {
        try {
            this.requestURL = URLDecoder.decode(requestUrl, "UTF-8");
            if(readjsonstring)
                buildUrlJSon();
            else
                buildUrl();
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(INHttpRequestParams.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    
    
    /**
     * Linear search that returns the first entry whose name matches ignoring case, or null when
     * none does; later duplicates are never returned.
     */
    public String getParamValue(String paramName){
        for (INHttpParam par : httpParamsList) {
            if(par.getHttpParamName().equalsIgnoreCase(paramName))
                return par.getValue();
        }
        return null;
    }

    public String getNoNullParamValue(String paramName) throws UnsupportedEncodingException{
        String rest = getParamValue(paramName);
        
        if(rest != null){
            // Only names ending in '.b64' are Base64-decoded, and the bytes become a String in the
            // platform default charset.
            if(paramName.endsWith(".b64"))
                return new String(Base64.getDecoder().decode(rest));
            return rest;
        }else
            return "";
    }

    public String getNoNullParamValueFromBase64Bis(String paramName) {
        String rest = getParamValue(paramName);
        
        if(rest != null){
            // Returns the decoded bytes as a bracketed list of signed numbers, not as text: the
            // value 'SGk=' gives "[72, 105]".
            return Arrays.toString(Base64.getDecoder().decode(rest));
        }else
            return "";
    }
    
    /**
     * Overwrites every entry whose name matches ignoring case; if none matches, nothing is added.
     */
    public void setParamValue(String paramName, String value){
        for (INHttpParam par : httpParamsList) {
            if(par.getHttpParamName().equalsIgnoreCase(paramName))
                par.setValue(value);
        }
    }

    private void buildUrl(){
         if(requestURL != null){
            String soloParametri = null;
            // Limit 2 splits only at the first '?'; a non-null string always yields at least one
            // piece, so commandName is always set, and without '?' there are no parameters.
            String[] perComando = requestURL.split("\\?",2);
            if(perComando != null && perComando.length >0){
                commandName = perComando[0];
                if(perComando.length > 1)
                    soloParametri = perComando[1];
            }

            if(soloParametri != null){
                String[] parametri = soloParametri.split("::");
                for (String string : parametri) {
                    // Splits at the first '=' only, so 'a=1::b=x=y::c' yields a=1 and b='x=y',
                    // while 'c' has no '=' and is dropped.
                    String[] parAndVal = string.split("=",2);
                    if(parAndVal.length ==2){
                        INHttpParam cpParam = new INHttpParam();
                        cpParam.setHttpParamName(parAndVal[0]);
                        cpParam.setValue(parAndVal[1]);
                        httpParamsList.add(cpParam);
                    }
                }
            }
         }
    }

    private void buildUrlJSon(){
        if(requestURL != null){
            String soloParametri = null;
            String[] perComando = requestURL.split("\\?", 2);
            if(perComando != null && perComando.length >0){
                commandName = perComando[0];
                if(perComando.length > 1)
                    soloParametri = perComando[1];
            }

            if(soloParametri != null){
                // No limit is given, so trailing empty pieces are removed: 'details=abc' stores
                // 'abc', but an empty value or a second 'details=' leaves nothing stored, and text
                // before 'details=' is ignored.
                String[] parametri = soloParametri.split("details=");
                if(parametri.length ==2){
                    INHttpParam cpParam = new INHttpParam();
                    cpParam.setHttpParamName("details");
                    cpParam.setValue(parametri[1]);
                    httpParamsList.add(cpParam);
                }
            }
         }
    }
}
