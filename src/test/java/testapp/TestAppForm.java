/*
 * Builds a data form for TestAppNote. It runs super.initComponent first, then fills the detail,
 * consultation and functions cards the base form exposes, along with its menu. The detail card
 * binds entry boxes to the note's text, done and note fields. The consultation card gets a list, a
 * tree view, calendars and a scheduler over the same data source. The functions card gets a label,
 * an image and one button for each action event kind, each button made by addButton.
 */
package testapp;

import com.calratro.core.app.IncAppGuest;
import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.websession.INWebSession;
import com.calratro.gui.action.event.INActionEvent;
import com.calratro.gui.action.event.INActionEvt_DataChoice;
import com.calratro.gui.action.event.INActionEvt_DataPut;
import com.calratro.gui.action.event.INActionEvt_ExecuteCommand;
import com.calratro.gui.action.event.INActionEvt_ImportFile;
import com.calratro.gui.action.event.INActionEvt_SessionComunication;
import com.calratro.gui.action.event.INActionEvt_ShowDialogFrame;
import com.calratro.gui.action.event.INActionEvt_ShowMessageBox;
import com.calratro.gui.desktop.button.INButton;
import com.calratro.gui.desktop.calendar.INCalendar;
import com.calratro.gui.desktop.calendar.INCalendarCard;
import com.calratro.gui.desktop.calendar.INScheduler;
import com.calratro.gui.desktop.dataentry.INCheckBox;
import com.calratro.gui.desktop.dataentry.INDataEntryBox;
import com.calratro.gui.desktop.dataentry.INDataEntryBoxType;
import com.calratro.gui.desktop.dataentry.INTextEdit;
import com.calratro.gui.desktop.db.INDataSource;
import com.calratro.gui.desktop.dblist.INDBList;
import com.calratro.gui.desktop.dblist.INDBListColumnType;
import com.calratro.gui.desktop.dblist.INDBTreeView;
import com.calratro.gui.desktop.form.data.INStandardDataForm;
import com.calratro.gui.desktop.image.INImage;
import com.calratro.gui.desktop.label.INLabel;
import com.calratro.gui.menu.INMenu_Factory;

import java.awt.Dimension;

/**
 * An app's form: a data card bound to TestAppNote, lists, calendars and one button per action event
 */
public class TestAppForm extends INStandardDataForm {

    @Override
    public void initComponent(INHttpRequestParams param, INWebSession session) {
        super.initComponent(param, session);
        // One data source is shared by the detail card and the list, tree and calendar, so they
        // all work on the same TestAppNote rows; the scheduler also gets a second, separate
        // source.
        INDataSource notes = new INDataSource(TestAppNote.class);
        getCard_detail().setDataSource(notes);
        // The text box is kept because the choice and put events below write into it.
        INDataEntryBox text = getCard_detail().AddNewDataEntryBox("Text", "text", 0, 0, INDataEntryBoxType.TEXT_AREA);
        getCard_detail().AddNewDataBox(INCheckBox.class, "Done", "done", 0, 1);
        getCard_detail().AddNewDataBox(INTextEdit.class, "Note", "note", 1, 0);
        INDBList list = new INDBList("notes", notes, getCard_detail());
        list.AddDBListColumn("Text", "text", INDBListColumnType.TEXT);
        getCard_consultation().AddComponents(list);
        getCard_consultation().AddComponents(new INDBTreeView("tree", notes));
        getCard_consultation().AddComponents(new INCalendar("calendar", notes));
        getCard_consultation().AddComponents(new INScheduler("scheduler", notes, new INDataSource(TestAppNote.class), getCard_detail()));
        getCard_consultation().AddComponents(new INCalendarCard(0L, null, new Dimension(40, 40)));
        getCard_functions().AddComponents(new INLabel("Functions"));
        getCard_functions().AddComponents(new INImage());

        // Picking a note copies its text field into the text box through the box's alias.
        INActionEvt_DataChoice choice = new INActionEvt_DataChoice(TestAppNote.class, "Pick a note");
        choice.addNewAliasToPut(text, "text", INDataEntryBoxType.TEXT);
        INActionEvt_DataPut put = new INActionEvt_DataPut();
        // The put event addresses the box by getAliasName and writes "hello" into it.
        put.addDataToPut(text.getAliasName(), INDataEntryBoxType.TEXT, "hello");
        addButton("choice", choice);
        addButton("put", put);
        addButton("message", new INActionEvt_ShowMessageBox("Saved"));
        addButton("dialog", new INActionEvt_ShowDialogFrame(session, "Notice", "Read me"));
        // The import button runs TestAppImport for TestAppNote rows in the IncAppGuest app, under
        // the name "imp".
        addButton("import", new INActionEvt_ImportFile(session, IncAppGuest.class, TestAppNote.class, "imp", TestAppImport.class));
        // These three use the no-argument constructors, so their buttons carry events with nothing
        // configured.
        addButton("nothing", new INActionEvt_ExecuteCommand());
        addButton("nothing-choice", new INActionEvt_DataChoice());
        addButton("nothing-talk", new INActionEvt_SessionComunication());

        INMenu_Factory factory = new INMenu_Factory(session);
        // The menu factory is bound to the session, and the "notes" menu is added to the form's
        // own menu.
        getInmenu().add(factory.createNewMenu("notes", "Notes", 200));
    }

    /**
     * Each button's alias is set to the same name as the button, so a button can be addressed by
     * the name given here.
     */
    private void addButton(String name, INActionEvent event) {
        INButton button = new INButton(name);
        button.setAliasName(name);
        button.setActionEvent(event);
        getCard_functions().AddComponents(button);
    }
}
