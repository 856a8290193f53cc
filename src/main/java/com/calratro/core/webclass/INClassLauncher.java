/*
 * Runs a method named by the request's "class" and "method" parameters on a fresh instance of that
 * class and returns the method's result as text. The class is loaded through the supplied class
 * loader. The method must take (INHttpRequestParams, INWebSession) and carry an INAnnClass
 * annotation with exposeOnWeb set. Instances of INObject get the session before the call.
 * Reflection failures are appended to the result as text, while an unknown class gives an empty
 * string.
 */
package com.calratro.core.webclass;

import com.calratro.core.INObject;
import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.websession.INWebSession;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INClassLauncher {
    
    private final INHttpRequestParams param;
    private final ClassLoader class_loader;

    public INClassLauncher(INHttpRequestParams param,ClassLoader class_loader) {
        this.param = param;
        this.class_loader = class_loader;
    }
    
    public String executeMethod(INWebSession session) throws UnsupportedEncodingException
    {
        String str_rest = "";
                
        try {
            String class_call = param.getNoNullParamValue("class");
            String class_method = param.getNoNullParamValue("method");
            // Passing false defers static initialization of the class until it is first
            // instantiated.
            Class c = Class.forName(class_call, false, class_loader);

            try {

                // getMethod finds only public methods, inherited ones included, and throws
                // NoSuchMethodException instead of returning null, so a missing method ends in the
                // catch block below.
                Method method = c.getMethod(class_method, INHttpRequestParams.class, INWebSession.class);
                
                if (method != null) {
                
                        if (method.getAnnotation(INAnnClass.class) != null) {
                            
                            if (method.getAnnotation(INAnnClass.class).exposeOnWeb()) {
                                
                                // Needs an accessible no-argument constructor; otherwise
                                // InstantiationException or IllegalAccessException is caught
                                // below.
                                Object obj = c.newInstance();
                                if (obj instanceof INObject ) {
                                    ((INObject)obj).setWeb_session(session);
                                }
                                
                                // A null return value from the invoked method becomes an empty
                                // string.
                                str_rest = Objects.toString(method.invoke(obj,param,session), "");
                            }
                        } 
                        else
                        {
                            // Reached only when the annotation is absent; an annotation with
                            // exposeOnWeb false leaves the result empty.
                            str_rest += "Method  - " + class_method + " - not expose on web";
                        }
                }
                else
                {
                    str_rest += "Method  - " + class_method + " - not exist";
                }
                

            } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | SecurityException | IllegalArgumentException | InvocationTargetException ex) {
                Logger.getLogger(INClassLauncher.class.getName()).log(Level.SEVERE, null, ex);
                str_rest += "\n"  + ex.toString();
            }

        } catch (ClassNotFoundException ex) {
            // An unknown class is only logged, so the caller receives an empty string.
            Logger.getLogger(INClassLauncher.class.getName()).log(Level.SEVERE, null, ex);
        }

        return str_rest;
    }
    
}
