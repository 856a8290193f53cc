/*
 * Holds a client's layout sizes and two click-behaviour settings as integers, and loads or saves
 * them through INClassToDB. Every field carries INAnnClass(save = "1", type=0), and Carica and
 * Salva pass the whole object to INClassToDB, which reads or writes its fields. Both methods call
 * Initialize with the caller's connection before using getIstance.
 */
package com.calratro.util;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.classtodb.INClassToDB;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Preferences_for_Client {
    
    /**
     * The initializers (90, 400, 200, 0, 0) are the values the object holds before Carica is
     * called.
     */
    @INAnnClass(save = "1",type=0)
    private int    dim_title_itemY=90;
    @INAnnClass(save = "1",type=0)
    private int    dim_answerX=400;
    @INAnnClass(save = "1",type=0)
    private int    dim_answerY=200;
    @INAnnClass(save = "1",type=0)
    private int    item_mouse_click=0;
    @INAnnClass(save = "1",type=0)
    private int    return_back_item=0;

    public int getReturn_back_item() {
        return return_back_item;
    }

    public void setReturn_back_item(int return_back_item) {
        this.return_back_item = return_back_item;
    }

    
    public int getItem_mouse_click() {
        return item_mouse_click;
    }

    public void setItem_mouse_click(int item_mouse_click) {
        this.item_mouse_click = item_mouse_click;
    }

    
    public int getDim_title_itemY() {
        return dim_title_itemY;
    }

    public void setDim_title_itemY(int dim_title_itemY) {
        this.dim_title_itemY = dim_title_itemY;
    }

    public int getDim_answerX() {
        return dim_answerX;
    }

    public void setDim_answerX(int dim_answerX) {
        this.dim_answerX = dim_answerX;
    }

    public int getDim_answerY() {
        return dim_answerY;
    }

    public void setDim_answerY(int dim_answerY) {
        this.dim_answerY = dim_answerY;
    }
    
    /**
     * Loads the annotated fields from the database into this object, with the two flags passed as
     * shown. Reflection failures are logged at SEVERE and swallowed, so a caller only ever sees
     * SQLException.
     */
    public void Carica(Connection cnn) throws SQLException {
        try {
            // Initialize runs on every call, before getIstance, and is given the caller's
            // connection.
            INClassToDB.Initialize(cnn);
            INClassToDB.getIstance().ReadObjectFieldFromDB(this,false,true);
        } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            Logger.getLogger(Preferences_for_Client.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Writes the annotated fields to the database. It declares no SQLException, and reflection
     * failures are only logged.
     */
    public void Salva(Connection cnn) {
        try {
            INClassToDB.Initialize(cnn);
            INClassToDB.getIstance().SaveObjectFieldToDB(this,true);
        } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            Logger.getLogger(Preferences_for_Client.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
