/*
 * At construction, scans one class's declared methods and builds an INMethodPermissions entry for
 * each method whose INAnnClass annotation has permissionsControll set, copying its
 * methodDescription. Each entry goes into this object's list and, when a parent container is
 * given, into that container's flat method list. Lookups by method path over all classes work
 * because of that second list.
 */
package com.calratro.core.permissions;

import com.calratro.core.classtodb.INAnnClass;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class INClassPermissions
{
    private Class classToVerified = null;
    private INClassPermissionsContainer fhaterContainer = null;
    private final List<INMethodPermissions> methodContainer = new ArrayList<>();

    public INClassPermissions(Class classToVerified, INClassPermissionsContainer fhaterContainer)
    {
        this.classToVerified = classToVerified;
        this.fhaterContainer = fhaterContainer;
        loadMethod();
    }

    public Class getClassToVerified() {
        return classToVerified;
    }

    public INClassPermissionsContainer getFhaterContainer() {
        return fhaterContainer;
    }

    public List<INMethodPermissions> getMethodContainer() {
        return methodContainer;
    }

    private void loadMethod()
    {
        // getDeclaredMethods includes private methods but not inherited ones; overloads with the
        // same name each give an entry with the same path.
        Method[] mothods = classToVerified.getDeclaredMethods();
        for (Method single_method : mothods )
        {
            if( single_method.getAnnotation(INAnnClass.class) != null && single_method.getAnnotation(INAnnClass.class).permissionsControll() )
            {
                INMethodPermissions inmethod = new INMethodPermissions(this,  single_method.getName());
                inmethod.setMethodDescription(single_method.getAnnotation(INAnnClass.class).methodDescription() );
                methodContainer.add( inmethod );
                // With a null parent, entries stay only in this object's list.
                if( fhaterContainer != null )
                {
                    fhaterContainer.getMethodPermissionsContainer().add(inmethod);
                }
            }
        }
    }
}
