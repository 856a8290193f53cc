/*
 * Holds one filter tag and the SQL text that replaces it; INFilterWereMaker keeps a list of these
 * pairs.
 */
package com.calratro.core.webdata;

public class INFilterWereCommand {
    
    private String inc_command;
    private String inc_replace;

    public INFilterWereCommand(String inc_command, String inc_replace) {
        this.inc_command = inc_command;
        this.inc_replace = inc_replace;
    }

    public String getInc_command() {
        return inc_command;
    }

    public void setInc_command(String inc_command) {
        this.inc_command = inc_command;
    }

    public String getInc_replace() {
        return inc_replace;
    }

    public void setInc_replace(String inc_replace) {
        this.inc_replace = inc_replace;
    }
}
