/*
 * Stand-in for the maker's own library libreriacpsoft (FunzioniVarie), which no registry serves.
 * Only the member the tree calls: AggiungiApostrofo puts a value inside a quoted SQL literal of MariaDB
 * (a backslash doubled, as an apostrophe).
 */
package libreriacpsoft;

public class FunzioniVarie
{
    public static String AggiungiApostrofo(String text)
    {
        if (text == null)
            return "";
        return text.replace("\\", "\\\\").replace("'", "''");
    }
}
