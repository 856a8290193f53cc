/*
 * Scans the same app jar folder as INAppClassContainer and, per jar, reads the descriptor
 * properties to register HTTP command classes and to run the jar's init class. Before init() runs,
 * the init class's package prefixes are scanned with Reflections, and every record, query view,
 * trigger and object subclass found is registered under the jar's app class in INBridge's
 * containers. The command list built here backs the two lookup methods at the end, which find
 * nothing until loading has run.
 */
package com.calratro.core.app;

import com.calratro.bridge.INBridge;
import com.calratro.core.INObject;
import com.calratro.core.classloaderapi.ClassSingleHTTPCommand;
import com.calratro.core.classloaderapi.INClassPathUtil;
import com.calratro.core.classtodb.mysql.INQueryView;
import com.calratro.core.classtodb.mysql.INRecordTrigger;
import com.calratro.db.model.INBaseRecord;
import com.calratro.util.INConsole;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpRequest;
import org.apache.http.nio.protocol.HttpAsyncRequestHandler;
import org.reflections.Reflections;

public class INAppInitClassContainer {

    public INAppInitClassContainer() {

    }

    /**
     * One entry per command class across all jars, in jar order and then property order.
     */
    protected List<ClassSingleHTTPCommand> classes = new ArrayList<ClassSingleHTTPCommand>();

    public List<ClassSingleHTTPCommand> getClasses() {
        return classes;
    }

    /**
     * Per-jar failures are logged inside the loop and the next jar is processed.
     */
    public void LoadJarsFromCardPlungin() throws URISyntaxException, FileNotFoundException, IOException, ClassNotFoundException {
        File dirCard = new File(INBridge.calratroAppPath);
        File[] alljars = dirCard.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().endsWith(".jar");
            }
        });

        //cerco tutti i plugin
        for (File file : alljars) {

            try {
                INBridge.factoryLog.log("CalratroServices: INBaseRecord From  jars file -> " + file.getCanonicalPath());

                URL properFile = new URL("jar:file:///" + file.getAbsolutePath() + "!/");
                URLClassLoader singolofile = URLClassLoader.newInstance(new URL[]{properFile});
                // Same descriptor location as the app loader; if the file is missing, load
                // receives null and the outer catch skips the jar.
                InputStream streamPerProperties = singolofile.getResourceAsStream("inf/" + file.getName().replace(".jar", "") + ".properties");

                Properties properties = new Properties();
                properties.load(streamPerProperties);
                streamPerProperties.close();

                // All three of these properties are required: a missing one makes getProperty
                // return null, split throws, and the outer catch skips the whole jar, init class
                // included. Values are comma lists with no trimming, so "a, b" keeps the leading
                // space.
                String[] stringclasses = properties.getProperty("ClassPathHTTPCommand").split(",");
                String[] stringIDName = properties.getProperty("IDHTTPCommand").split(",");
                String[] stringRegister = properties.getProperty("Register").split(",");
                String stringMainClass = properties.getProperty("ClassPathInitClass");
                String appClass = properties.getProperty("ClassPathCalratroApp");
                INBridge.factoryLog.log("CalratroServices: Try load init class -> " + stringMainClass);

                // An empty ClassPathHTTPCommand splits to a single empty string, which this check
                // uses to skip command registration.
                if (!stringclasses[0].isEmpty()) {
                    for (int j = 0; j < stringclasses.length; j++) {
                        ClassSingleHTTPCommand singlecard = new ClassSingleHTTPCommand();
                        singlecard.setPathSingleClass(stringclasses[j]);
                        // IDs are applied only when both lists have equal length: commands "a,b,c"
                        // with IDs "x,y" get no IDs at all.
                        if (stringIDName.length == stringclasses.length) {
                            singlecard.setIdCardName(stringIDName[j]);
                        }
                        // Register values are matched by index and may be fewer: with Register
                        // "r1" only the first command gets one.
                        if (j < stringRegister.length) {
                            singlecard.setRegister(stringRegister[j]);
                        }
                        // A class that fails to load ends this jar through the outer catch;
                        // commands registered before it stay in the list.
                        singlecard.setClassOfHTTPCommand(singolofile.loadClass(stringclasses[j]));
                        singlecard.setProperties(properties);
                        classes.add(singlecard);
                        INBridge.factoryLog.log("CalratroServices: found http class -> " + stringclasses[j]);
                    }
                }

                try {
                    if (stringMainClass != null) {
                        INClassPathUtil.addFile(file);
                        Class initclass = singolofile.loadClass(stringMainClass);
                        // The class named by ClassPathCalratroApp becomes the owner under which
                        // every scanned class below is registered.
                        Class incapp = singolofile.loadClass(appClass);
                        INBridge.factoryLog.log("CalratroServices: new init class -> " + stringMainClass + " loaded");

                        INAppInitClass objinit = (INAppInitClass) initclass.newInstance();
                        INBridge.factoryLog.log("CalratroServices: execute init class -> " + stringMainClass);
                        // Scanning runs before init(), so init can rely on the jar's record, view,
                        // trigger and object classes being registered. A null prefix array skips
                        // all four scans, but init still runs.
                        if (objinit.getPackagePrefixToFindNewClass() != null) {
                            loadINBaseRecordClass(objinit.getPackagePrefixToFindNewClass(), incapp);
                            loadINQueryViewClass(objinit.getPackagePrefixToFindNewClass(), incapp);
                            loadINRecordTriggerClass(objinit.getPackagePrefixToFindNewClass(), incapp);
                            loadINObjectClass(objinit.getPackagePrefixToFindNewClass(), incapp);

                        }
                        objinit.init();

                    } else {
                        INBridge.factoryLog.log("ERROR: property - ClassPathInitClass - not found in -> " + file.getCanonicalPath());
                    }

                } catch (InstantiationException | IllegalAccessException | ClassNotFoundException ex) {
                    Logger.getLogger(INAppInitClassContainer.class.getName()).log(Level.SEVERE, null, ex);
                }
            } catch (Exception e) {
                Logger.getLogger(INAppInitClassContainer.class.getName()).log(Level.SEVERE, null, e);
            }
        }
    }

    /**
     * Registers every INBaseRecord subtype found under each prefix, with the given app class as
     * owner; overlapping prefixes are scanned separately and can register a class twice.
     */
    private void loadINBaseRecordClass(String[] packagearray, Class incapp) {
        for (String string : packagearray) {

            Reflections ref = new Reflections(string);
            INConsole.println(string);
            Set<Class<? extends INBaseRecord>> subTypes = ref.getSubTypesOf(INBaseRecord.class);
            for (Class<? extends INBaseRecord> subType : subTypes) {
                INBridge.factoryLog.log("CalratroServices: IncApp -> " + incapp.getSimpleName() + " load INBaseRecord -> " + subType.getSimpleName());
                INBridge.containerINBaseRecordClass.addSingleClass(subType, incapp);
            }
        }
    }

    /**
     * Instantiates each query view, which needs a no-argument constructor, so its order can be
     * read; classes are then registered in ascending order value.
     */
    private void loadINQueryViewClass(String[] packagearray, Class incapp) throws IllegalAccessException, InstantiationException {
        List<INQueryView> templist = new ArrayList<>();
        for (String string : packagearray) {

            Reflections ref = new Reflections(string);
            INConsole.println(string);
            Set<Class<? extends INQueryView>> subTypes = ref.getSubTypesOf(INQueryView.class);
            for (Class<? extends INQueryView> subType : subTypes) {
                INBridge.factoryLog.log("CalratroServices: IncApp -> " + incapp.getSimpleName() + " load INQueryView -> " + subType.getSimpleName());
                templist.add(subType.newInstance());
            }
        }
        //ordine le query per order
        int i = 0;
        int max = 0;
        // The loop is capped at ten seconds of wall time; views whose order is not reached by then
        // stay unregistered.
        long endtime = System.currentTimeMillis() + 10000;
        // Pass i registers the views whose order equals i, while max rises to the highest order
        // seen, so passes run from 0 up to the largest order. Example: orders 2, 0, 5: pass 0
        // registers the 0 view and sets max to 5, pass 2 registers the 2 view, pass 5 the 5 view,
        // then i reaches 6 and the loop ends. A negative order matches no pass; equal orders keep
        // list order.
        while (i <= max) {
            for (INQueryView qw : templist) {
                if (qw.getOrder() == i) {
                    INBridge.containerINBaseRecordClass.addSingleClass(qw.getClass(), incapp);
                }
                if (max < qw.getOrder()) {
                    max = qw.getOrder();
                }
            }
            i++;
            if (System.currentTimeMillis() > endtime) {
                break;
            }
        }

    }

    /**
     * Trigger classes go into the same record-class container as records and views.
     */
    private void loadINRecordTriggerClass(String[] packagearray, Class incapp) {
        for (String string : packagearray) {

            Reflections ref = new Reflections(string);
            INConsole.println(string);
            Set<Class<? extends INRecordTrigger>> subTypes = ref.getSubTypesOf(INRecordTrigger.class);
            for (Class<? extends INRecordTrigger> subType : subTypes) {
                INBridge.factoryLog.log("CalratroServices: IncApp -> " + incapp.getSimpleName() + " load INRecordTrigger -> " + subType.getSimpleName());
                INBridge.containerINBaseRecordClass.addSingleClass(subType, incapp);
            }
        }
    }

    /**
     * Object subtypes go into the separate object container; unlike the other scans, the prefixes
     * are not echoed to the console.
     */
    private void loadINObjectClass(String[] packagearray, Class incapp) {
        for (String string : packagearray) {

            Reflections ref = new Reflections(string);

            Set<Class<? extends INObject>> subTypes = ref.getSubTypesOf(INObject.class);
            for (Class<? extends INObject> subType : subTypes) {
                INBridge.factoryLog.log("CalratroServices: IncApp -> " + incapp.getSimpleName() + " load INObject -> " + subType.getSimpleName());
                INBridge.containerINObjectClass.addSingleClass(subType, incapp);
            }
        }
    }

    /**
     * The match on the configured class path ignores case; each call builds a new handler, and
     * with duplicate paths the last match is returned. Instantiation errors are logged and leave
     * null.
     */
    public HttpAsyncRequestHandler<HttpRequest> getNewIstanceFromCardName(String nome_classe) {
        HttpAsyncRequestHandler<HttpRequest> card = null;
        for (ClassSingleHTTPCommand classSinglehttp : classes) {
            if (classSinglehttp.getPathSingleClass().equalsIgnoreCase(nome_classe)) {
                try {
                    card = (HttpAsyncRequestHandler) classSinglehttp.getClassOfHTTPCommand().newInstance();
                } catch (InstantiationException ex) {
                    Logger.getLogger(INAppInitClassContainer.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalAccessException ex) {
                    Logger.getLogger(INAppInitClassContainer.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
        }

        return card;
    }

    /**
     * Matches the simple name exactly and returns the first hit, so commands in different packages
     * with equal simple names shadow each other.
     */
    public Class findClass(String simpleName) {
        for (ClassSingleHTTPCommand classSinglehttp : classes) {
            if (classSinglehttp.getClassOfHTTPCommand().getSimpleName().equals(simpleName)) {
                return classSinglehttp.getClassOfHTTPCommand();
            }
        }
        return null;
    }
}
