/*
 * Supplies the query view for web users: every WebUsers row plus the calratroID from
 * WebCalratroID, joined with a left join so users without a linked ID still appear.
 */
package com.calratro.db.model.user;

import com.calratro.core.classtodb.mysql.INQueryView;

public class QWebUser extends INQueryView
{


    @Override
    public String getPersonalSQLQuery() {

        String sql =  "select wii.calratroID ,\n" +
                "wu.*\n" +
                "from WebUsers wu\n" +
                "left join  WebCalratroID wii  on\n" +
                "wu.id_WebCalratroID = wii.id_WebCalratroID ";

        return  sql ;


    }

    @Override
    public int getOrder() {
        return 1;
    }
}
