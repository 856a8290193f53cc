/*
 * The work a task thread runs, and its inactivity limit in seconds.
 */
package com.calratro.bridge.webtask;

public interface INWebTaskInterface {

	void Run(INWebTask inwebTask);
	int getMaxTimeToRunInSecond();
}
