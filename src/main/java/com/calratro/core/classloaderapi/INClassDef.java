/*
 * Pairs a class held in IncClassContainer with the app class it was registered under; getClasses
 * filters on the second of these.
 */
package com.calratro.core.classloaderapi;

public class INClassDef {

    private Class classInContainer;
    private Class calratroAppClass;

    /**
     * Both fields can be replaced later through their setters.
     */
    public INClassDef(Class classInContainer, Class calratroAppClass) {
        this.classInContainer = classInContainer;
        this.calratroAppClass = calratroAppClass;
    }

    public Class getClassInContainer() {
        return classInContainer;
    }

    public void setClassInContainer(Class classInContainer) {
        this.classInContainer = classInContainer;
    }

    public Class getCalratroAppClass() {
        return calratroAppClass;
    }

    public void setCalratroAppClass(Class calratroAppClass) {
        this.calratroAppClass = calratroAppClass;
    }
}
