/*
 * App with no startup work or interface: loading ends the task at once, closing does nothing, and
 * no dock or menu factory is provided.
 */
package com.calratro.core.app;

import com.calratro.core.task.INTASK_STATUS;
import com.calratro.core.task.INTask;
import com.calratro.core.websession.INWebSession;
import com.calratro.gui.menu.INDock;
import com.calratro.gui.menu.INMenu_Factory;

public class IncAppGuest extends CalratroApp {

    @Override
    public void load(INTask task,INWebSession web_session) {
      // Setting the task to ended immediately reports load as complete without doing any work.
      task.setCurrentStatus(INTASK_STATUS.TASK_END);
    }

    @Override
    public void close(INTask task) {
        
    }

    @Override
    public INDock getWebIncDock(INWebSession web_session) {
        return null;
    }

    @Override
    public INDock getMobileIncDock(INWebSession web_session) {
        return null; 
    }

    @Override
    public INMenu_Factory getWebIncMenuFactory() {
        return null; 
    }
    
}
