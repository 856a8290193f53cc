/*
 * Turns a filter written with angle-bracket tags into an SQL where clause. It replaces each tag
 * with its operator text, going through the command list in order, then adds "where " in front.
 */
package com.calratro.core.webdata;

import java.util.ArrayList;
import java.util.List;

public class INFilterWereMaker {
  
    List<INFilterWereCommand> commands = new ArrayList<INFilterWereCommand>();
    private String calratro_filter;

    public INFilterWereMaker(String calratro_filter) {
        this.calratro_filter = calratro_filter;
        init();
    }
    
    private void init() {
       
        commands.add(new INFilterWereCommand("<eq>"," = "));
        commands.add(new INFilterWereCommand("<and>"," and "));
        commands.add(new INFilterWereCommand("<or>"," or "));
        commands.add(new INFilterWereCommand("<major>"," > "));
        commands.add(new INFilterWereCommand("<minor>"," < "));
        commands.add(new INFilterWereCommand("<diverse>"," <> "));
        commands.add(new INFilterWereCommand("<majoreq>"," >= "));
        commands.add(new INFilterWereCommand("<minoreq>"," <= "));
        
        
    }

    
    /**
     * Example: "a<eq>1<and>b<minoreq>5" becomes "a = 1 and b <= 5", returned as "where a = 1 and b
     * <= 5". An empty filter returns "where " alone.
     */
    public String getWereClausule()
    {
        String rest = calratro_filter;
        String mom = "";
        for (INFilterWereCommand command : commands) {
            // replaceAll treats the tag as a regular expression and gives "$" and "\" special
            // meaning in the replacement; the tags and replacements listed in init contain
            // neither.
            mom = rest.replaceAll(command.getInc_command(),command.getInc_replace());
            rest = mom;
        }
        
        return "where " + rest;
    }
    
}
