/*
 * Base state for socket commands: a back-reference to the owning controller, which the controller
 * fills in when it registers or queues the command, and a free slot for an object value.
 */
package com.calratro.core.insoket.command;

public abstract class INSocketAbstractCommand {

    INSocketCommandController myController = null;

    public Object getCurrentObjectValue() {
        return currentObjectValue;
    }

    public void setCurrentObjectValue(Object currentObjectValue) {
        this.currentObjectValue = currentObjectValue;
    }
    Object currentObjectValue = null;

    public INSocketCommandController getMyController() {
        return myController;
    }

    public void setMyController(INSocketCommandController myController) {
        this.myController = myController;
    }
}
