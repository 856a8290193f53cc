/*
 * Builds a standard data form as a border layout that holds one tab set in the centre. The tabs
 * are a consultation panel, a detail group and, when cardfunction is true, a functions panel. The
 * three cards are created once together with the form. initComponent titles them, gives the
 * consultation and detail cards aliases derived from the form's class, links the detail card to
 * the consultation card and passes the session to each card.
 */
package com.calratro.gui.desktop.form.data;

import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.websession.INWebSession;
import com.calratro.gui.desktop.base.INComponentDirection;
import com.calratro.gui.desktop.base.INComponentGroup;
import com.calratro.gui.desktop.base.INComponentLayout;
import com.calratro.gui.desktop.form.INForm;
import com.calratro.gui.desktop.panel.INPanel;
import com.calratro.gui.desktop.sstab.INSSTab;

public class INStandardDataForm extends INForm{
    private final INPanel card_consultation = new INPanel();
    private final INComponentGroup card_detail = new INComponentGroup();
    private final INPanel card_functions = new INPanel();

    INSSTab inSSTab = new INSSTab();

    /**
     * This flag is read only inside initComponent, so it must be set to false before that call to
     * leave the functions tab out.
     */
    private boolean cardfunction = true;

    public boolean isCardfunction() {
        return cardfunction;
    }

    public void setCardfunction(boolean cardfunction) {
        this.cardfunction = cardfunction;
    }

    @Override
    public void initComponent(INHttpRequestParams param, INWebSession session) {
        // The base initialisation runs first, so the layout and tab setup below is applied on top
        // of whatever it sets.
        super.initComponent(param, session);
        this.setComponentLayout(INComponentLayout.BORDER_LAYOUT);
        inSSTab.setComponentDirection(INComponentDirection.CENTER);
        inSSTab.setWeb_session(session);

        card_consultation.setTitle("Consultation");
        card_consultation.setComponentDirection(INComponentDirection.CENTER);
        card_detail.setTitle("Detail");
        card_functions.setTitle("Function");

        inSSTab.getComponents().add(card_consultation);
        inSSTab.getComponents().add(card_detail);
        if(cardfunction)
            inSSTab.getComponents().add(card_functions);

        // The aliases include the canonical class name, for example
        // "consultation_com.calratro.gui.desktop.form.data.INStandardDataForm", so each form class
        // gets its own card aliases.
        card_consultation.setAliasName("consultation_"+this.getClass().getCanonicalName());
        card_detail.setAliasName("detail_"+this.getClass().getCanonicalName());
        card_detail.setRefINPanelAlias(card_consultation);

        card_consultation.setWeb_session(session);
        card_detail.setWeb_session(session);
        card_functions.setWeb_session(session);

        // The tab set is added to the form only after all of its cards and sessions are in place.
        AddComponents(inSSTab);
    }

    public INPanel getCard_consultation() {
        return card_consultation;
    }

    public INComponentGroup getCard_detail() {
        return card_detail;
    }

    public INPanel getCard_functions() {
        return card_functions;
    }

    public INSSTab getInSSTab() {
        return inSSTab;
    }
}
