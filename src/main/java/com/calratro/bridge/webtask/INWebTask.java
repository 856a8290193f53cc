/*
 * Runs one background job on its own thread and holds the state callers poll: an ID, a progress
 * percentage, a status, messages, a response text and an event. The work is delegated to the
 * supplied INWebTaskInterface, which receives this object in Run and reports back through the
 * setters. Each progress or message update restarts the timeout clock, so isTimeOut measures time
 * since the last activity against the interface's limit in seconds.
 */
package com.calratro.bridge.webtask;

import com.calratro.bridge.INBridge;
import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.gui.action.event.INActionEvent;

import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicInteger;

public class INWebTask extends Thread  {
	private static final SecureRandom TASK_RANDOM = new SecureRandom();

	@INAnnClass(json_Include="1",type=8)
	private String taskID= "";
	@INAnnClass(json_Include="1",type=8)
	private AtomicInteger progressValue= new AtomicInteger(0);
	@INAnnClass(json_Include="1",type=8)
	private String currentMessage= "";
	@INAnnClass(json_Include="1",type=8)
	private String currentErrorMessage= "";
	@INAnnClass(json_Include="1",type=8)
	private INWEB_TASK_STATUS currentStatus=INWEB_TASK_STATUS.TASK_RUNNING;
	@INAnnClass(json_Include="1",type=8)
	private String taskResposnse="";
	@INAnnClass(json_Include="1",type=8)
	private INActionEvent newEventFromTask=null;
	
	private int maxDurationTask=0;
	
	private INWebTaskInterface webTaskInterface;
	private String webSessioID="";
	
	/**
	 * Set at construction and reset by run and by the progress and message setters; isTimeOut
	 * counts from here.
	 */
	private long timestart=System.currentTimeMillis();
	
	private INHttpRequestParams inhttpparam=null;
	
	/**
	 * The time limit is read once here; with a null interface it stays 0, so the task counts as
	 * timed out once any millisecond passes.
	 */
	public INWebTask(String webSessionID,INWebTaskInterface webTaskInterface) {
		super();
		if (webTaskInterface!=null) {
			maxDurationTask=webTaskInterface.getMaxTimeToRunInSecond();
		}
		this.webSessioID=webSessionID;
		this.webTaskInterface=webTaskInterface;
		generateTask();	
	}

	public INHttpRequestParams getInhttpparam() {
		return inhttpparam;
	}
	public void setInhttpparam(INHttpRequestParams inhttpparam) {
		this.inhttpparam = inhttpparam;
	}
	public String getTaskResposnse() {
		return taskResposnse;
	}

	public synchronized void setTaskResposnse(String taskResposnse) {
		this.taskResposnse = taskResposnse;
	}


	public INActionEvent getNewEventFromTask() {
		return newEventFromTask;
	}

	public void setNewEventFromTask(INActionEvent newEventFromTask) {
		this.newEventFromTask = newEventFromTask;
	}

	public synchronized String getWebSessioID() {
		return webSessioID;
	}


	public synchronized INWEB_TASK_STATUS getCurrentStatus() {
		return currentStatus;
	}

	public synchronized void setCurrentStatus(INWEB_TASK_STATUS currentStatus) {
		this.currentStatus = currentStatus;
	}

	public synchronized String getCurrentErrorMessage() {
		return currentErrorMessage;
	}

	public synchronized void setCurrentErrorMessage(String currentErrorMessage) {
		this.currentErrorMessage = currentErrorMessage;
	}

	/**
	 * Each message is added after a newline, so starting from the empty default the text begins
	 * with a line break, e.g. "\nfirst\nsecond".
	 */
	public synchronized void addErrorMessagge(String mess) {
		this.setCurrentErrorMessage(this.getCurrentErrorMessage()+"\n"+mess);
	}
	
	
	@Override
	public void run() {		
		super.run();
		
		timestart=System.currentTimeMillis();
		// Status is logged before and after the delegated work, so the log shows the status Run
		// left behind.
		INBridge.factoryLog.log("CalratroServicesAPI: Task -> "+getTaskID()+" "+getCurrentStatus());
		webTaskInterface.Run(this);
		INBridge.factoryLog.log("CalratroServicesAPI: Task -> "+getTaskID()+" "+getCurrentStatus());
	}

	public synchronized boolean isTimeOut() {
		// E.g. a 30 second limit with timestart at 1000 ms reports a timeout once the clock passes
		// 31000 ms.
		return System.currentTimeMillis()>(timestart+(maxDurationTask*1000));	
	}
		
	public synchronized String getTaskID() {
		return taskID;
	}
	
	public synchronized void generateTask() {
		// random lowercase letter followed by the current time and a random hex suffix
		char Lettera = (char)(97 + TASK_RANDOM.nextInt(26));  
		// The thread name is set to the ID here, but INWebTaskContainer.getNewTask overwrites it
		// with the process name.
		this.taskID=("TASK-"+Lettera+System.currentTimeMillis()+randomHex());
		this.setName(taskID);
	}

	private static String randomHex() {
		byte[] bytes = new byte[16];
		TASK_RANDOM.nextBytes(bytes);
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking with 0xff stops negative bytes from formatting as sign-extended values,
			// giving exactly two hex digits per byte, 32 in all.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public AtomicInteger getProgressValue() {
		return progressValue;
	}

	public void setProgressValue(int progressValue) {
		this.progressValue.set(progressValue);
		timestart=System.currentTimeMillis();
	}
	public void setProgressValue(int value,int max) {
		if (value>max) {
			value=max;
		}
		// Value is capped at max before scaling; e.g. 3 of 8 gives 300/8 = 37 by integer division,
		// and a max of 0 is reported as 100.
		progressValue.set(max==0 ? 100 : (100*value)/max);
		timestart=System.currentTimeMillis();
	}
	
	public synchronized String getCurrentMessage() {
		return currentMessage;
	}

	public synchronized void setCurrentMessage(String currentMessage) {
		timestart=System.currentTimeMillis();
		this.currentMessage = currentMessage;
	}

	
	
}
