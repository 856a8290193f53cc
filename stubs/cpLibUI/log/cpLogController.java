/*
 * Stand-in for the maker's own library cpLibUI (cpLogController), which no registry serves.
 * Only the member the tree calls: addLog prints the line through INConsole.
 */
package cpLibUI.log;

import com.calratro.util.INConsole;

public class cpLogController
{
    public void addLog(String source, String text)
    {
        INConsole.println(source + ": " + text);
    }
}
