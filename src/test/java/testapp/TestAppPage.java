package testapp;

import com.calratro.gui.desktop.db.INDataSource;
import com.calratro.gui.mobile.contentpage.INContentPage;
import com.calratro.gui.mobile.db.INMobileDBGridList;

/**
 * An app's mobile page holding a grid of TestAppNote
 */
public class TestAppPage extends INContentPage {

    public TestAppPage() {
        INMobileDBGridList grid = new INMobileDBGridList();
        grid.setDataSource(new INDataSource(TestAppNote.class));
        // The grid is bound to TestAppNote and added when the page is constructed.
        getComponents().add(grid);
    }
}
