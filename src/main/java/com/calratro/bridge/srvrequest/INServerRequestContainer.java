/*
 * Builds an INServerRequest from its arguments and passes it straight to the registered spooler.
 */
package com.calratro.bridge.srvrequest;

public class INServerRequestContainer {
    private INRequestSpoolerInterface spooler = null;

    public INServerRequestContainer() {
    }

    public void setSpooler(INRequestSpoolerInterface spooler) {
        // The first non-null spooler is kept, and later calls are ignored.
        if (this.spooler == null)
            this.spooler = spooler;
    }

    public INServerRequest addNewRequest(INServerRequestType request,String [] parameter, String web_session_id) {
        INServerRequest req = new INServerRequest();
        req.setRequest(request);
        req.setParameter(parameter);
        req.setWeb_session_id(web_session_id);
        // Requires setSpooler to have run first; otherwise this throws NullPointerException.
        spooler.executeRequest(req);
        return req;
    }

}
