package testapp;

import com.calratro.core.app.CalratroApp;
import com.calratro.core.task.INTASK_STATUS;
import com.calratro.core.task.INTask;
import com.calratro.core.websession.INWebSession;
import com.calratro.gui.menu.INDock;
import com.calratro.gui.menu.INMenu_Factory;

/**
 * The app of the test jar that TestServer puts in the apps folder
 */
public class TestApp extends CalratroApp {

    @Override
    public void load(INTask task, INWebSession web_session) {
        task.setCurrentStatus(INTASK_STATUS.TASK_END);
    }

    @Override
    public void close(INTask task) {
    }

    @Override
    public INDock getWebIncDock(INWebSession session) {
        return null;
    }

    @Override
    public INDock getMobileIncDock(INWebSession session) {
        return null;
    }

    @Override
    public INMenu_Factory getWebIncMenuFactory() {
        return null;
    }
}
