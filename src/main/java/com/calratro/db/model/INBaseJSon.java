/*
 * Binds a JSON document to an object through INJSonUtility. loadFromFile fills this object's
 * fields from the file; if the file is missing, it writes the current field values to it instead.
 * loadFromString fills the fields from text already in memory, and writeToFile and toJsonString go
 * the other way.
 */
package com.calratro.db.model;

import com.calratro.util.INJSonUtility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INBaseJSon {

    /**
     * @return the fileToRead
     */
    public File getFileToRead() {
        return fileToRead;
    }

    /**
     * @param fileToRead the fileToRead to set
     */
    public void setFileToRead(File fileToRead) {
        this.fileToRead = fileToRead;
    }

    private File fileToRead;

    public INBaseJSon(File fileToRead) {
        this.fileToRead = fileToRead;
    }

    public void loadFromFile() throws FileNotFoundException, IOException {
        if (getFileToRead().exists()) {
            FileReader reader = new FileReader(getFileToRead());
            BufferedReader bufferedReader = new BufferedReader(reader);

            String jsonstring = "";
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Each line is prefixed with a newline, so the text starts with one and every line
                // ending becomes \n. The parser then gets the whole document at once.
                jsonstring += "\n" + line;
            }
            bufferedReader.close();
            reader.close();

            INJSonUtility.getNewInstance().setObjectFromJsonString(this, INBaseJSon.class, jsonstring);
        } else {
            // A missing file is created from the object's current state, so a first load leaves a
            // file holding the defaults.
            writeToFile();
        }
    }

    public void loadFromString(String jsonstring) {
        INJSonUtility.getNewInstance().setObjectFromJsonString(this, INBaseJSon.class, jsonstring);
    }

    public void writeToFile() {
        try {

            FileWriter writer = new FileWriter(getFileToRead());
            BufferedWriter buffer = new BufferedWriter(writer);

            buffer.write(toJsonString());
            buffer.close();
            writer.close();

        } catch (IOException e) {
            // The error is only printed, so callers cannot tell whether the file was written.
            e.printStackTrace();
        }
    }

    public String toJsonString() {
        String rest = "";
        try {
            rest = INJSonUtility.getNewInstance().getJSONOjectTOStringFiltering(this);
        } catch (Exception ex) {
            // On failure the error is logged and an empty string is returned, which writeToFile
            // then writes as the file content.
            Logger.getLogger(INBaseRecord.class.getName()).log(Level.SEVERE, null, ex);
        }
        return rest;
    }

}
