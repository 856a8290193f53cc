/*
 * Holds the application's shared state as static fields of one class, so any code in the process
 * reaches the same token container, session controller, class containers, spoolers, schedulers and
 * paths through INBridge without passing references around. The final fields are built once, when
 * the class is first loaded. The non-final ones start as null, zero or a default string and keep
 * those values until some code assigns them, so reads before that see the defaults. INBridge has
 * no methods and does no locking of its own.
 */
package com.calratro.bridge;

import com.calratro.bridge.srvrequest.INServerRequestContainer;
import com.calratro.core.app.INAppClassContainer;
import com.calratro.core.app.INAppContainer;
import com.calratro.core.app.INAppInitClassContainer;
import com.calratro.core.classloaderapi.IncClassContainer;
import com.calratro.core.insoket.INSocketServer;
import com.calratro.core.mail.INMailSpooler;
import com.calratro.core.messageapp.INMessageAppSpooler;
import com.calratro.core.permissions.INClassPermissionsContainer;
import com.calratro.core.scheduler.INNotificationCenter;
import com.calratro.core.security.INDigestAccessAuth;
import com.calratro.core.security.INTokenContainer;
import com.calratro.core.task.INTaskContainer;
import com.calratro.core.task.scheduler.INTaskScheduler;
import com.calratro.core.websession.INController_Web_Session;
import com.calratro.db.model.INContainerRelationsTables;
import com.calratro.db.model.user.event.WebUserEventContainer;
import com.calratro.util.code.INCodeGeneration;
import com.calratro.util.lang.INDictionaryContainer;
import com.calratro.util.log.INFactoryLog;
import com.calratro.util.log.INFactoryLogController;
import com.calratro.webfilestore.ControllerWebFileStore;

import java.util.HashMap;
import java.util.Map;

public class INBridge {

    public final static INTokenContainer tokenContainer = new INTokenContainer();
    public final static INWebInfoServer infoServer = new INWebInfoServer();
    public static long watchDogTimeOut = 0;
    /**
     * Null until assigned, so code that dereferences it before then fails with
     * NullPointerException.
     */
    public static INDigestAccessAuth convalidAuth;
    /**
     * Kept as a String with default "100", so callers get text rather than a number and must parse
     * it if they need arithmetic.
     */
    public static String limitRecordInSelect = "100";
    public final static INController_Web_Session controllerWebSession = new INController_Web_Session();
    public final static INCallAppUpdateContainer containerCallsAppUpdate = new INCallAppUpdateContainer();
    /**
     * Raw HashMap with no synchronization of its own; because it is static and shared, concurrent
     * writers must coordinate outside it.
     */
    public final static Map<String, String> mapClassWebBaseRecord = new HashMap();
    public static String applicationPath;
    public static final INAppInitClassContainer containerINAppInitClass = new INAppInitClassContainer();
    public static final INAppClassContainer containerCalratroAppClass = new INAppClassContainer();

    /**
     * Five separate IncClassContainer instances follow, so a class registered in one is not
     * visible through the others and callers must use the right container.
     */
    public static final IncClassContainer containerINBaseRecordServerClass = new IncClassContainer();
    public static final IncClassContainer containerINBaseRecordClass = new IncClassContainer();
    public static final IncClassContainer containerINBaseRecordSchedulerClass = new IncClassContainer();
    public static final IncClassContainer containerINObjectClass = new IncClassContainer();
    public static final IncClassContainer containerINQueryViewClass = new IncClassContainer();
    public static final INTaskContainer containerINWebTask = new INTaskContainer();
    public static final INClassPermissionsContainer containerPermissionsClass = new INClassPermissionsContainer();
    public static final ControllerWebFileStore controllerWebFileStore = new ControllerWebFileStore();
    public static final INServerRequestContainer containerINServerRequest = new INServerRequestContainer();
    public static final INNotificationCenter controllerINNotificationCenter = new INNotificationCenter();
    public static final INContainerRelationsTables containerINRelasionsTables = new INContainerRelationsTables();
    /**
     * A single shared generator built with the start string "AAAAAA" and false; every user of
     * INBridge gets this same instance, so any state it keeps is shared process-wide.
     */
    public static final INCodeGeneration controllerSequentialCodeGenerator = new INCodeGeneration("AAAAAA", false);
    public static final INTaskScheduler controllerTaskScheduler = new INTaskScheduler();
    public static final WebUserEventContainer containerWebUserEvent = new WebUserEventContainer();
    public final static INDictionaryContainer containerDictionary = new INDictionaryContainer();
    ;

    public static String homeUserPath;
    public static String volatileMessagePath;
    public static String calratroAppPath;
    public static String dataStoragePath;
    /**
     * Null until assigned, unlike controllerFactoryLog below, which is created when the class
     * loads.
     */
    public static INFactoryLog factoryLog = null;

    public final static INFactoryLogController controllerFactoryLog = new INFactoryLogController();
    public final static INAppContainer containerINApp = new INAppContainer();
    public final static INMailSpooler controllerMailSpooler = new INMailSpooler();
    public final static INMessageAppSpooler controllerMessageAppSpooler = new INMessageAppSpooler();
    /**
     * Null until assigned, so code that reaches it before a server is set must handle null.
     */
    public static INSocketServer controllerSoketServer = null;
    public static String ApplicationName = "";


}
