package testapp;

import com.calratro.core.task.INTASK_STATUS;
import com.calratro.core.task.INTask;
import com.calratro.core.websession.INWebSession;
import com.calratro.gui.action.INActionImportFromFile;
import com.calratro.io.file.INFile;

/**
 * The app's import: answers the name of the file the import form saved
 */
public class TestAppImport extends INActionImportFromFile {

    @Override
    public INTASK_STATUS RunAction(INTask running_task, INWebSession session, INFile aFile) {
        // Reports "no file" when the import passes none, otherwise the file's name.
        running_task.setTaskResposnse(aFile == null ? "no file" : aFile.getFileName());
        // One run always ends the task.
        return INTASK_STATUS.TASK_END;
    }

    @Override
    public int getActionMaxTimeToRunInSecond() {
        return 30;
    }
}
