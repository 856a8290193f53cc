package com.calratro.core.scheduler.action;

import com.calratro.core.scheduler.INNotification;
import com.calratro.core.scheduler.INNotificationAction;

/**
 * il componente action Managere deve avere un riferimento ad un'azione presente del pacchetto
 * action se non ne viene presa una prima ne verrà messa una di default.
 */
public abstract class INCalendarAbstractAction {
    /**
     * Required because the scheduler creates actions through
     * getDeclaredConstructor().newInstance().
     */
    public INCalendarAbstractAction (){}
    
    /**
     * 
     * @param ActionMan  è la classe che ha l'azione sul db 
     * @param notification è la notifica cui si riferisce uindi il destinatario 
     * @return true se l'azione è andata a buon fine
     */
    public abstract boolean execute(INNotificationAction ActionMan,INNotification notification);
}
