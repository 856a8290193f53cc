package com.calratro.core.classtodb.mysql;

/**
 * A query that an INQueryView runs at once in place of its database view
 */
public class INQueryViewIstantSchema {

    private final String SQLScript;

    public INQueryViewIstantSchema(String SQLScript) {
        this.SQLScript = SQLScript;
    }

    public String getSQLScript() {
        return SQLScript;
    }
}
