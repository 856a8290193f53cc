/*
 * Chooses whether SaveObjectFieldToDB's record is written as an update or an insert.
 */
package com.calratro.core.classtodb;

public enum SQL_TYPE_WRITE_COMMAND
{
    SQL_UPDATE, SQL_INSERT;
}
