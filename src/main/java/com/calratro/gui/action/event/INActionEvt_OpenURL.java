/*
 * Tells the client to open a given URL, optionally in a new frame. The URL is kept in the
 * inherited urlToCall, which this class does not override.
 */
package com.calratro.gui.action.event;

import com.calratro.core.classtodb.INAnnClass;

/**
 * 
 *  questa classe serve per aprire una url
 */
public class INActionEvt_OpenURL extends INActionEventCall{
    
    @INAnnClass(save="0",type=8,json_Include="1")
    private boolean openInNewFrame=false;

  
    
    public INActionEvt_OpenURL(String urlToopen,boolean newframe) {
        super();
        init(urlToopen,newframe);
    }

    private void init(String urltoopen,boolean newframe)
    {
        setUrlToCall(urltoopen);
        // Set directly rather than through the setter; both only assign the field.
        openInNewFrame=newframe;
        setActionType(INActionOperationType.OPEN_URL);
    }

    public boolean isOpenInNewFrame() {
        return openInNewFrame;
    }

    public void setOpenInNewFrame(boolean openInNewFrame) {
        this.openInNewFrame = openInNewFrame;
    }
    
    
    
    
    
}
