/*
 * Hook that INServerRequestContainer hands each newly built request to for execution.
 */
package com.calratro.bridge.srvrequest;

public interface INRequestSpoolerInterface {
    public void  executeRequest(INServerRequest request);
}
