package com.calratro.websession.dbutil;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Turns a word-based condition taken from a URL into an SQL where clause, and holds an order-by
 * clause. setClausuleWhereFromURL must be followed by buildWhereClausule before getClausuleWhere
 * reflects the new text.
 */
public class FilterSession {
    protected String  clausuleWhere="";
    protected String clausuleWhereFromURL="";
    protected String  order="";

    public String getClausuleWhere() {
        return clausuleWhere;
    }

    public void setClausuleWhere(String clausuleWhere) {
        this.clausuleWhere = clausuleWhere;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        // A column list such as "name desc" becomes "order by name desc"; null clears the order.
        if (order!=null)
                this.order = "order by "+order ;
        else this.order="";
    }
    
    public MESSAGE_COMMAND buildWhereClausule(){
         try {
             // Each operator word must have a space on both sides, and those spaces are consumed,
             // so "age major 18" becomes "age>18". " majorequal " is not hit by the " major "
             // pass, because the letter after "major" is not a space.
             String build = clausuleWhereFromURL.replaceAll(" is ", "=").replaceAll(" major ", ">").replaceAll(" minor ", "<").replaceAll(" majorequal ", ">=").replaceAll(" minorequal ", "<=").replaceAll(" different ", "<>");
             // Empty URL text gives just "where ".
             clausuleWhere="where "+build;
             return MESSAGE_COMMAND.FILTER_SET_CORRECTLY;
         } catch (Exception ex) {
             Logger.getLogger(FilterSession.class.getName()).log(Level.SEVERE, null, ex);
         }
         return MESSAGE_COMMAND.FILTER_IS_NOT_SET_CORRECTLY;
    }

    public String getClausuleWhereFromURL() {
        return clausuleWhereFromURL;
    }

    public void setClausuleWhereFromURL(String clausuleWhereFromURL) {
        this.clausuleWhereFromURL = clausuleWhereFromURL;
    }

    
}
