/*
 * Scans the application folder for jar files, reads each jar's descriptor properties, loads the
 * application class it names and records it three ways: as a database row (inserted or updated by
 * app code), as a metadata object in INBridge's app container, and as a Class in this object's own
 * list. The lookup methods at the end search only that list, so they find nothing until
 * LoadJarsFroCalratroApp has run. One specific admin app class also becomes the owner of a fixed
 * set of framework record classes.
 */
package com.calratro.core.app;

import com.calratro.bridge.INBridge;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.db.model.app.WebCalratroApp;
import com.calratro.db.model.groups.INWebGoupsOfGroup;
import com.calratro.db.model.groups.INWebGoupsOfUser;
import com.calratro.db.model.groups.INWebGroups;
import com.calratro.db.model.localstorage.INLocalStorageData;
import com.calratro.db.model.locktable.INLockTable;
import com.calratro.db.model.registeruser.INUseScopeRegisterPoint;
import com.calratro.db.model.session.INSessionCache;
import com.calratro.db.model.sync.INSyncOperationTransaction;
import com.calratro.db.model.sync.INSyncOperations;
import com.calratro.db.model.sync.INSyncRemoteClient;
import com.calratro.db.model.sync.INSyncRemoteMaster;
import com.calratro.db.model.urllink.INTableUrlLink;
import com.calratro.db.model.virtualrecord.INIDSettings;
import com.calratro.db.model.virtualrecord.INVirtualRecodServices;
import com.calratro.util.log.INSingleLog;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INAppClassContainer {
    /**
     * Loaded application classes in load order; each jar has its own class loader, so two jars
     * naming the same class add two distinct Class entries.
     */
    private final List<Class> appcontainer = new ArrayList<>();

    /**
     * Hands out the live list itself, so changes made by callers affect every lookup below.
     */
    public List<Class> getAppcontainer() {
        return appcontainer;
    }
    
    /**
     * The connection is stored on every app record and used for its insert or update. A failure in
     * one jar is logged and the loop continues with the next jar.
     */
    public void LoadJarsFroCalratroApp(Connection cnn_services) {
        File dirCard = new File(INBridge.calratroAppPath);
        // Only names ending exactly in ".jar" are taken; the check is case-sensitive, so "APP.JAR"
        // is skipped.
        File[] alljars = dirCard.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().endsWith(".jar");
            }
        });

        // cerco tutte le Calratro App esistenti
        for (File file : alljars) {
            try {
                INBridge.factoryLog.log("CalratroServices: load jar file -> " + file.getCanonicalPath());

                // The "!/" suffix addresses the root inside the archive, so classes and resources
                // resolve against the jar contents.
                URL properFile = new URL("jar:file:///" + file.getAbsolutePath() + "!/");
                INBridge.factoryLog.log("CalratroServices: read ClassLoader jar -> " + file.getCanonicalPath());
                URLClassLoader singolofile = URLClassLoader.newInstance(new URL[]{properFile});

                INBridge.factoryLog.log("CalratroServices: read Properties jar -> " + file.getCanonicalPath());
                // The descriptor must sit at inf/<jar name without .jar>.properties, e.g.
                // billing.jar is read from inf/billing.properties. If it is absent the stream is
                // null, Properties.load throws NullPointerException, and the catch below skips the
                // jar.
                InputStream streamPerProperties = singolofile.getResourceAsStream("inf/"+file.getName().replace(".jar", "") +".properties");
                Properties properties = new Properties();
                properties.load(streamPerProperties);
                streamPerProperties.close();
                INBridge.factoryLog.log("CalratroServices: Properties loaded -> " + file.getCanonicalPath());

                String stringclasses = properties.getProperty("ClassPathCalratroApp");
                INBridge.factoryLog.log("CalratroServices: find class -> " + stringclasses);
                String appcode = properties.getProperty("AppCode");
                String appname = properties.getProperty("AppName");
                String devname = properties.getProperty("DeveloperName");
                String devsite = properties.getProperty("DeveloperSite");
                String contactmail = properties.getProperty("ContactMail");
                String appversion = properties.getProperty("AppVersion");
                String appbuild = properties.getProperty("AppBuild");
                String coreApp = properties.getProperty("CoreApp");
                String coreAppToken = properties.getProperty("CoreAppToken");
                String iconPath = properties.getProperty("iconPath");
                // AppBuild defaults to 0 when missing or not a whole number: "42" gives 42, while
                // "4.2" or "abc" leave 0 because the NumberFormatException is swallowed.
                int appB = 0;
                try {
                    if (appbuild != null) {
                        appB = Integer.valueOf(appbuild);
                    }
                } catch (NumberFormatException nfe) {
                }

                // A jar without ClassPathCalratroApp registers no app here; its init class is
                // still handled by INAppInitClassContainer.
                if (stringclasses != null && !stringclasses.isEmpty()) {
                    INBridge.factoryLog.log("CalratroServices: try load Application class -> " + stringclasses);
                    Class singleapp = singolofile.loadClass(stringclasses);
                    // loadClass throws ClassNotFoundException for a missing class instead of
                    // returning null, so that case reaches the catch below rather than the else
                    // branch.
                    if (singleapp != null) {

                        INBridge.factoryLog.log("CalratroServices: found Calratro Application class -> " + stringclasses);
                        WebCalratroApp app = new WebCalratroApp();
                        app.setSql_connection(cnn_services);
                        app.setApp_name(appname);
                        app.setCodeApp(appcode);
                        app.setDeveloper(devname);
                        app.setSite_developer(devsite);
                        app.setClass_path_name(stringclasses);
                        app.setContact_mail(contactmail);
                        app.setCanonicalName(singleapp.getCanonicalName());
                        // A missing AppVersion is stored as an empty string rather than null.
                        app.setApp_version(appversion!=null?appversion:"");
                        app.setAppBuild(appB);
                        // Only the value "1" marks a core app; "true" or "yes" do not, and the
                        // token is stored only together with that flag.
                        if (coreApp != null && coreApp.equalsIgnoreCase("1")) {
                            app.setCoreApp(1);
                            app.setCoreAppToken(coreAppToken);
                        }
                        if (iconPath != null) {
                            app.setIconPath(iconPath);
                        }

                        // Persists first, then registers in the metadata container and in the
                        // local class list; both are later matched by canonical name.
                        addAppToDB(app);
                        INBridge.containerINApp.addWebCalratroApp(app);
                        appcontainer.add(singleapp);
                        // This check ignores case, unlike the lookups further down. For this admin
                        // app only, the fifteen framework record classes below are registered with
                        // it as their owning app.
                        if (singleapp.getCanonicalName().equalsIgnoreCase("com.coreadmin.IncAppAdminSettings")) {
                            INBridge.containerINBaseRecordClass.addSingleClass(INSingleLog.class, singleapp);
                            INBridge.containerINBaseRecordClass.addSingleClass(INSessionCache.class, singleapp);
                            INBridge.containerINBaseRecordClass.addSingleClass(INSyncOperations.class, singleapp);
                            INBridge.containerINBaseRecordClass.addSingleClass(INSyncOperationTransaction.class, singleapp);
                            INBridge.containerINBaseRecordClass.addSingleClass(INSyncRemoteClient.class, singleapp);
                            INBridge.containerINBaseRecordClass.addSingleClass(INSyncRemoteMaster.class, singleapp);
                            INBridge.containerINBaseRecordClass.addSingleClass(INLockTable.class, singleapp);
                            INBridge.containerINBaseRecordClass.addSingleClass(INLocalStorageData.class, singleapp);
                            INBridge.containerINBaseRecordClass.addSingleClass(INWebGroups.class, singleapp);
                            INBridge.containerINBaseRecordClass.addSingleClass(INWebGoupsOfUser.class, singleapp);
                            INBridge.containerINBaseRecordClass.addSingleClass(INWebGoupsOfGroup.class, singleapp);
                            INBridge.containerINBaseRecordClass.addSingleClass(INTableUrlLink.class, singleapp);
                            INBridge.containerINBaseRecordClass.addSingleClass(INVirtualRecodServices.class, singleapp);
                            INBridge.containerINBaseRecordClass.addSingleClass(INIDSettings.class, singleapp);
                            INBridge.containerINBaseRecordClass.addSingleClass(INUseScopeRegisterPoint.class, singleapp);

                        }

                    } else {
                        INBridge.factoryLog.log("CalratroServices: Calratro Application class -> " + stringclasses + " not found!!!!");
                    }
                }
            } catch (IOException | ClassNotFoundException | NullPointerException ex) {
                // Only I/O, missing-class and null errors are caught; each is logged and the loop
                // moves on to the next jar.
                Logger.getLogger(INAppClassContainer.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    /**
     * Upserts by app code: looks for a row with the same codeApp, inserts when none is found,
     * otherwise updates that row.
     */
    private void addAppToDB(final WebCalratroApp apprecord) {
        // escape the code before putting it into the SQL literal
        String codeApp = apprecord.getCodeApp() == null ? null : apprecord.getCodeApp().replace("\\", "\\\\").replace("'", "''");
        INAbstractRecordObject sqlrecord = INFactoryRecords.getNewIstance(apprecord.getSql_connection()).findFirsRecord("where codeApp='" + codeApp + "'", WebCalratroApp.class);
        if (sqlrecord == null) {
            INBridge.factoryLog.log("CalratroServices: Add Application >" + apprecord.getCodeApp() + " / " + apprecord.getApp_name() + " to DB");
            apprecord.addToDB();
        } else {
            INBridge.factoryLog.log("CalratroServices: Update Application >" + apprecord.getCodeApp() + " / " + apprecord.getApp_name() + " to DB");
            WebCalratroApp incapp = ((WebCalratroApp) sqlrecord);
            // Carries the stored previous-build value over to the new record so the update does
            // not reset it.
            apprecord.setAppBuild_old(incapp.getAppBuild_old());
            // The update targets the id of the row that was found, not any id on the freshly built
            // record.
            apprecord.updateToDB(((WebCalratroApp) sqlrecord).getId_WebCalratroApp(), true);
        }
    }

    /**
     * Scans the whole list without stopping, so if several classes share the name the last one
     * instantiated is returned. Uses the no-argument constructor; an instantiation failure is
     * logged and leaves null unless another match succeeds.
     */
    public CalratroApp getNewIstanceFromCanonicalName(String nome_classe) {
        CalratroApp app = null;
        for (Class singleApp : appcontainer) {
            if (singleApp.getCanonicalName().equals(nome_classe)) {
                try {
                    app = (CalratroApp) singleApp.newInstance();
                } catch (InstantiationException | IllegalAccessException ex) {
                    Logger.getLogger(INAppClassContainer.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
        }
        return app;
    }

    /**
     * Case-sensitive exact match; true when at least one loaded class has this canonical name.
     */
    public boolean findAppFromCanonicalName(String nome_classe) {
        boolean rest = false;
        for (Class singleApp : appcontainer) {
            if (singleApp.getCanonicalName().equals(nome_classe)) {
                rest = true;
            }
        }
        return rest;
    }

    /**
     * Returns the first exact match, or null for a null name or when nothing matches.
     */
    public Class getAppFromCanonicalName(String nome_classe) {
        if (nome_classe != null) {
            for (Class singleApp : appcontainer) {
                if (singleApp.getCanonicalName().equals(nome_classe)) {
                    return singleApp;
                }
            }
        }
        return null;
    }
}
