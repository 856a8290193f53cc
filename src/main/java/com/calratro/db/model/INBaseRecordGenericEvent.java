/*
 * Callbacks that run before and after a record is added, deleted or updated, each given the record
 * and the web session. getClassToRegister supplies the class the listener is registered with.
 */
package com.calratro.db.model;

import com.calratro.core.websession.INWebSession;

public interface INBaseRecordGenericEvent {

    public void onBeforeAdd(INBaseRecord parent, INWebSession websession);

    public void onBeforeDelete(INBaseRecord parent, INWebSession websession);

    public void onBeforeUpdate(INBaseRecord parent, INWebSession websession);

    public void onAfterAdd(INBaseRecord parent, INWebSession websession);

    public void onAfterDelete(INBaseRecord parent, INWebSession websession);

    public void onAfterUpdate(INBaseRecord parent, INWebSession websession);

    public Class getClassToRegister();
}
