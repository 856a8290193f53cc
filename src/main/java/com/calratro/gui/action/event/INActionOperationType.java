package com.calratro.gui.action.event;

/**
 * Each event class sets one of these in its constructor, and isTypeOf compares against it.
 */
public enum INActionOperationType {
    /**
     * richiede l'esecuzione di un comando
     */
    EXECUTE_COMMAND,
    /**
     * Set by INActionEvt_SessionComunication.
     */
    SESSION_COMUNICATION,
    /**
     * richiede l'apertura di un componente
     */
    SHOW_COMPONENT,
    SHOW_MESSAGE_BOX,
    /**
     * richiede all'oggettto ed a tutti i suoi figli di essere inserito verso il database PERSISTENTE
     */
    UPDATE_DB,
    /**
     * serve per ricevere il messaggio di cancellazione dell'operazione
     */
    CANCEL_OPERATION,
    /**
     * serve per aprire una determinata url
     */
    OPEN_URL,
    /**
     * serve per scaricare una classe file dal server
     */
    DOWNLOAD_FILE,
    /**
     * serve per upload una classe file sul db
     */
    UPLOAD_FILE,
    /**
     * serve per scambiare delle informazioni riguardo la scelta di un
     * campo avendo la possibilita di lasciare anche dei valori liberi
     */
    DATA_CHOICE,
    /**
     * Set by INActionEvt_DataPut, which carries values and no URL.
     */
    DATA_PUT,

}
