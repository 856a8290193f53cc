/*
 * Registry of permission data per class. Adding a class builds its INClassPermissions, whose
 * constructor also appends the class's method entries to the shared method list kept here. Both
 * find methods scan their list and return the first match or null.
 */
package com.calratro.core.permissions;

import java.util.ArrayList;
import java.util.List;

public class INClassPermissionsContainer
{
    private final List<INClassPermissions> classPermissionsContainer = new ArrayList<>();
    private final List<INMethodPermissions> methodPermissionsContainer = new ArrayList<>();

    /**
     * Adding the same class twice stores a second entry and duplicate method entries; lookups
     * return the earlier one.
     */
    public void addNewClassPermissions(Class classWhithINAnnotations)
    {
        INClassPermissions clPerm = new INClassPermissions(classWhithINAnnotations, this);
        classPermissionsContainer.add(clPerm);
    }

    public List<INMethodPermissions> getMethodPermissionsContainer()
    {
        return methodPermissionsContainer;
    }

    public List<INClassPermissions> getClassPermissionsContainer() {
        return classPermissionsContainer;
    }

    public INClassPermissions findClassPermissions(Class cl)
    {
        for (INClassPermissions iNClassPermissions : classPermissionsContainer)
        {
            if( iNClassPermissions.getClassToVerified().equals(cl) )
            {
                return iNClassPermissions;
            }
        }
        return null;
    }

    public INMethodPermissions findMethodPermissions(Class cl, String methodName)
    {
        // Example: class com.x.Foo with methodName "run" searches for "com.x.Foo.run", compared
        // ignoring case, so "RUN" also matches.
        String search = cl.getCanonicalName() + "." + methodName;
        for (INMethodPermissions inmethod : methodPermissionsContainer)
        {
            if( inmethod.getFullPathName().equalsIgnoreCase(search))
            {
                return inmethod;
            }
        }
        return null;
    }

}
