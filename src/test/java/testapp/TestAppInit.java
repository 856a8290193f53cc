/*
 * Hooks the test app into the socket server and names the package searched for its classes. init
 * adds a server event; each socket thread the server initialises afterwards gets its own thread
 * event, which answers every client command through that thread and reports it as handled.
 */
package testapp;

import com.calratro.bridge.INBridge;
import com.calratro.core.app.INAppInitClass;
import com.calratro.core.insoket.INSocketServerEvent;
import com.calratro.core.insoket.INSocketThread;
import com.calratro.core.insoket.INSocketThreadEvent;
import com.calratro.core.insoket.INSoketStatus;

import java.net.Socket;

public class TestAppInit implements INAppInitClass {

    /**
     * The app's socket event: a client's command is answered with "testapp got <command>"
     */
    @Override
    public void init() {
        INBridge.controllerSoketServer.addInSocketServerEvent(new INSocketServerEvent() {
            @Override
            public void onSocketInit(INSocketThread socketT) {
                // Each thread gets a new anonymous event, so no state is shared between threads.
                socketT.setServerEvent(new INSocketThreadEvent() {
                    @Override
                    public INSoketStatus onClientCall(String command, INSocketThread t) {
                        t.executeCommand("testapp got " + command);
                        // The reply is sent before the status is returned, and every command,
                        // including an empty one, counts as handled.
                        return INSoketStatus.COMMAND_OK;
                    }

                    // Nothing is released or logged when the socket is freed.
                    @Override
                    public void onSocketFree(Socket soket, String command, INSocketThread t) {
                    }
                });
            }
        });
    }

    @Override
    public String[] getPackagePrefixToFindNewClass() {
        // The only package prefix given for the class search.
        return new String[]{"testapp"};
    }
}
