/*
 * Holds the data describing one HTTP command class, namely the loaded Class, its Properties, a
 * path, a name, an id card name and a register string. Access is only through plain getters and
 * setters, with no checks or derived values.
 */
package com.calratro.core.classloaderapi;

import java.util.Properties;

public class ClassSingleHTTPCommand {

    /**
     * Raw Class, so callers get an untyped Class and must cast any instance they create from it.
     */
    private Class ClassOfHTTPCommand;
    /**
     * Held by reference: the setter stores the given object and the getter returns that same
     * object, so changes through either are shared.
     */
    private Properties properties;
    private String pathSingleClass;
    private String idCardName;

    private String register;
    private String nameSingleClass;

    public String getNameSingleClass() {
        return nameSingleClass;
    }

    public void setNameSingleClass(String nameSingleClass) {
        this.nameSingleClass = nameSingleClass;
    }

    public String getRegister() {
        return register;
    }

    public void setRegister(String register) {
        this.register = register;
    }

    public String getPathSingleClass() {
        return pathSingleClass;
    }

    public void setPathSingleClass(String pathSingleClass) {
        this.pathSingleClass = pathSingleClass;
    }

    public Class getClassOfHTTPCommand() {
        return ClassOfHTTPCommand;
    }

    public void setClassOfHTTPCommand(Class ClassOfHTTPCommand) {
        this.ClassOfHTTPCommand = ClassOfHTTPCommand;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    public String getIdCardName() {
        return idCardName;
    }

    public void setIdCardName(String idCardName) {
        this.idCardName = idCardName;
    }

}
