/*
 * Holds one multicast payload: a signature that receivers compare with their own, a data text, and
 * the sender's local interface addresses as strings. The publisher fills an instance and sends its
 * toJsonString form. The receiver builds an empty instance and fills it from the received JSON
 * text.
 */
package com.calratro.net.multicast;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseJSon;

import java.io.File;

public class INMulticastMessage extends INBaseJSon {
	@INAnnClass( save = "0" , type = 8 , json_Include = "1")
    private String signature = "INMulticastMessage";
    @INAnnClass( save = "0" , type = 8 , json_Include = "1")
    private String dataMessage ="";
    @INAnnClass( save = "0" , type = 8 , json_Include = "1")
    private String[] ip_list_of_the_transmitter;
	
    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getDataMessage() {
        return dataMessage;
    }

    public void setDataMessage(String dataMessage) {
        this.dataMessage = dataMessage;
    }

    public String[] getIp_list_of_the_transmitter() {
        return ip_list_of_the_transmitter;
    }

    public void setIp_list_of_the_transmitter(String[] ip_list_of_the_transmitter) {
        this.ip_list_of_the_transmitter = ip_list_of_the_transmitter;
    }

    public INMulticastMessage(File fileToRead) {
        super(null);
    }
    
}
