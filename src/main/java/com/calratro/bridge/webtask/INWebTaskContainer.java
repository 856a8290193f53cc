/*
 * Keeps every task it creates in one list and finds tasks by ID, by name, or by the owning
 * session's calratro ID. All methods synchronize on the container, and each lookup also sweeps
 * timed-out tasks: they are interrupted, and those whose threads are no longer alive are dropped
 * from the list.
 */
package com.calratro.bridge.webtask;

import com.calratro.bridge.INBridge;
import com.calratro.core.websession.INWebSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class INWebTaskContainer {

	List<INWebTask> wcontainer= new ArrayList<INWebTask>();
	
	public INWebTask getNewTask(String webSessionID, INWebTaskInterface webTaskInterface) {
		return getNewTask(webSessionID, webTaskInterface,"");
	}
	
	public synchronized INWebTask getNewTask(String webSessionID, INWebTaskInterface webTaskInterface,String processName) {
		INWebTask t= new INWebTask(webSessionID, webTaskInterface);
		// Replaces the task-ID thread name from generateTask, so getTaskFromName matches on
		// processName; the two-argument overload passes an empty name.
		t.setName(processName);
		wcontainer.add(t);
		return t;
	}
	
	public synchronized INWebTask getTaskFromID(String taskID) {
		Collection<INWebTask> coll= new ArrayList<INWebTask>();
		for (INWebTask wtask : wcontainer) {
			
			// Interrupting only asks the thread to stop, so a task that is still alive stays
			// listed and is retried on a later lookup. Removal waits for coll because removing
			// inside the for-each would throw ConcurrentModificationException.
			if (wtask.isTimeOut()) {
				wtask.interrupt();
				if (!wtask.isAlive()) {
					INBridge.factoryLog.log("CalratroServices: task-> "+wtask.getTaskID()+" killed!!!");
					coll.add(wtask);
				}			
			}
			
			// On a match, only the timed-out tasks seen so far are removed; later entries are not
			// checked in this call.
			if (wtask.getTaskID().equalsIgnoreCase(taskID)) {
				wcontainer.removeAll(coll);
				return wtask;
			}
		}
		if (!coll.isEmpty()) {
			wcontainer.removeAll(coll);
		}	
		return null;
	}	
	
	public synchronized INWebTask getTaskFromName(String taskName) {
		Collection<INWebTask> coll= new ArrayList<INWebTask>();
		for (INWebTask wtask : wcontainer) {
			
			if (wtask.isTimeOut()) {
				wtask.interrupt();
				if (!wtask.isAlive()) {
					INBridge.factoryLog.log("CalratroServices: task-> "+wtask.getTaskID()+" killed!!!");
					coll.add(wtask);
				}
			}
			
			
			if (wtask.getName().equalsIgnoreCase(taskName)) {
				wcontainer.removeAll(coll);
				return wtask;
			}
		}
		if (!coll.isEmpty()) {
			wcontainer.removeAll(coll);
		}	
		return null;
	}
	
	public synchronized List<INWebTask> getTasks(String userID,String calratroID) {
		List<INWebTask> list= new ArrayList<INWebTask>();
		Collection<INWebTask> coll= new ArrayList<INWebTask>();
		for (INWebTask wtask : wcontainer) {
			// Timed-out tasks are left out of the result even while their thread still runs, and
			// tasks whose session is no longer found are skipped.
			if (wtask.isTimeOut())  {
				wtask.interrupt();
				if (!wtask.isAlive()) {
					INBridge.factoryLog.log("CalratroServices: task-> "+wtask.getTaskID()+" killed!!!");
					coll.add(wtask);
				}
			}			
			else {
				INWebSession wse=INBridge.controllerWebSession.getSession(wtask.getWebSessioID());
				if (wse!=null) {
					if (wse.getCalratroID().getCalratroID().equalsIgnoreCase(calratroID)) {
						list.add(wtask);
					}	
				}		
			}
		}
		if (!coll.isEmpty()) {
			wcontainer.removeAll(coll);
		}
		return list;
	}

}
