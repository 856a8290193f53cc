/*
 * The states a web task can report: running, ended or failed.
 */
package com.calratro.bridge.webtask;

public enum INWEB_TASK_STATUS {
	TASK_RUNNING,TASK_END,TASK_ERROR
}
