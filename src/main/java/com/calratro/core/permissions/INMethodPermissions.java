/*
 * Permission flags for one method, keyed by a full path made of the owning class's canonical name,
 * a dot and the method name. Both flags start false, and the description starts empty until set.
 */
package com.calratro.core.permissions;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.websession.INWebSession;

public class INMethodPermissions
{
    @INAnnClass(json_Include = "1")
    private String methodName = "";

    @INAnnClass(json_Include = "1")
    private String methodDescription = "";

    @INAnnClass(json_Include = "1")
    private String fullPathName = "";

    @INAnnClass(json_Include = "1")
    private boolean readable = false;

    @INAnnClass(json_Include = "1")
    private boolean executable = false;
    /**
     * Back-reference to the owning class entry; unlike the other fields it carries no INAnnClass
     * marking.
     */
    private INClassPermissions classPermissions;

    public INMethodPermissions(INClassPermissions classPermissions, String methodName)
    {
        this.classPermissions = classPermissions;
        this.methodName = methodName;
        // Example: method "save" in com.x.Foo gives "com.x.Foo.save". A class with no canonical
        // name, such as an anonymous one, gives "null.save".
        this.fullPathName = classPermissions.getClassToVerified().getCanonicalName() + "." + methodName;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getMethodDescription() {
        return methodDescription;
    }

    public void setMethodDescription(String methodDescription) {
        this.methodDescription = methodDescription;
    }

    public String getFullPathName() {
        return fullPathName;
    }

    /**
     * Changing this changes the key that findMethodPermissions compares against.
     */
    public void setFullPathName(String fullPathName) {
        this.fullPathName = fullPathName;
    }

    public boolean isReadable() {
        return readable;
    }

    public void setReadable(boolean readable) {
        this.readable = readable;
    }

    public boolean isExecutable() {
        return executable;
    }

    public void setExecutable(boolean executable) {
        this.executable = executable;
    }

    public void checkPermissions(INWebSession session)
    {
        
    }
}
