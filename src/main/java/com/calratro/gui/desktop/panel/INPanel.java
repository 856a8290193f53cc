package com.calratro.gui.desktop.panel;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.gui.desktop.base.INComponent;
import com.calratro.gui.desktop.base.INComponentDirection;
import com.calratro.gui.desktop.base.INComponentLayout;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A "page" or user interface section, built on the basic INComponent class
 * from which all the components (like INButton, INLabel, INTextInput... etc)
 * inherit.
 *
 */
public class INPanel extends INComponent {

    /**
     * This identifies the title of the "page" where the current component is
     * showing
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String title = "";

    /**
     * This identifies if the panel is going to have a scroll
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private boolean scroll = false;

    /**
     * If required you can map to a referenced panel alias
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String refINPanelAlias = "";

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private int layoutSpocing = 0;

    public INPanel() {

        // Without an argument, the panel lays out its children as HORIZONTAL_GRID.
        initPane(INComponentLayout.HORIZONTAL_GRID);

    }

    /**
     * @param layout
     */
    public INPanel(INComponentLayout layout) {
        initPane(layout);

    }

    private void initPane(INComponentLayout layout) {
        this.setComponentLayout(layout);
        this.setComponentType(INPanel.class.getSimpleName());
        // Uses the runtime class, so a subclass gets its own name here while the component type
        // stays "INPanel".
        this.setComponentName(this.getClass().getSimpleName());

    }

    public String getTitle() {

        // Translated through the session only when one is attached; otherwise the stored title is
        // returned unchanged.
        if (this.getWeb_session() != null) {
            return this.getWeb_session().translate(title);
        } else {
            return title;
        }

    }

    /**
     * the title is used to present the description of the "page"
     *
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Depending of the INComponentLayout and the direction, this will increment
     * the "space" between composition of the parameter in the the layout
     * (rendering)
     *
     * @return
     */
    public int getLayoutSpocing() {
        return layoutSpocing;
    }

    /**
     * This will set the "space" between the rendered components
     *
     * @param layoutSpocing
     */
    public void setLayoutSpocing(int layoutSpocing) {
        this.layoutSpocing = layoutSpocing;
    }

    /**
     * this will identify if a scroll will be added to the widget
     *
     * @return
     */
    public boolean isScroll() {
        return scroll;
    }

    /**
     * this will identify if a scroll will be added to the widget
     *
     * @param scroll
     */
    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    /**
     * @return the alias of the referenced INPanel
     */
    public String getRefINPanelAlias() {
        return refINPanelAlias;
    }

    /**
     * @param inPanelAlias the alias of the referenced INPanel
     */
    public void setRefINPanelAlias(String inPanelAlias) {
        this.refINPanelAlias = inPanelAlias;
    }

    /**
     * Same as the String based method, with the difference of referencing
     * another INPanel, so you don't mess with ID but use the Object itself
     *
     * @param refINPanelAlias
     */
    public void setRefINPanelAlias(INPanel refINPanelAlias) {
        // Copies the alias at call time, so a later alias change on the other panel is not
        // followed. A null argument throws NullPointerException.
        this.refINPanelAlias = refINPanelAlias.getAliasName();
    }

    /**
     * This panel's direct children are column panels (VERTICAL_GRID), and each holds row panels
     * (HORIZONTAL_GRID). The new component goes into the row panel at (col, row), and its alias is
     * prefixed with this panel's alias. Example: "main" and "name" give "main_name".
     */
    public INComponent AddNewComponentInGrid(Class componentclass, String aliasname, int col_position, int row_position) {

        calculateCell(col_position, row_position);

        INComponent databox = null;
        try {
            // If instantiation fails, the error is logged and databox stays null. That null is
            // then passed to AddComponents and returned.
            databox = (INComponent) componentclass.newInstance();
            databox.setAliasName((this.getAliasName() + "_" + aliasname));
        } catch (InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(INPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
        _getPanelFromPosition(col_position, row_position).AddComponents(databox);

        return databox;
    }

    /**
     * Pads the grid with empty panels so that zero-based (col, row) exists before it is used.
     * Example: with 1 column and col_position 3, totadd is 3 - 0 = 3, which adds col_1, col_2 and
     * col_3. Names come from the size before each add.
     */
    private void calculateCell(int col_position, int row_position) {
        if (col_position > this.getComponents().size() - 1) {
            int totadd = col_position - (this.getComponents().size() - 1);

            for (int i = 0; i < totadd; i++) {
                INPanel panel = new INPanel();
                panel.setComponentName("col_" + this.getComponents().size());
                panel.setComponentLayout(INComponentLayout.VERTICAL_GRID);
                panel.setComponentDirection(INComponentDirection.LEFT);
                this.AddComponents(panel);

            }

        }
        // Rows are counted only inside the target column, so each column keeps its own row count.
        if (row_position > this.getComponents().get(col_position).getComponents().size() - 1) {
            int totadd = row_position - (this.getComponents().get(col_position).getComponents().size() - 1);

            for (int i = 0; i < totadd; i++) {
                INPanel panel = new INPanel();
                panel.setComponentName("row_" + this.getComponents().get(col_position).getComponents().size());
                panel.setComponentLayout(INComponentLayout.HORIZONTAL_GRID);
                panel.setComponentDirection(INComponentDirection.LEFT);
                this.getComponents().get(col_position).AddComponents(panel);

            }

        }

    }

    public void AddComponentInGrid(INComponent component, String aliasname, int col_position, int row_position) {

        calculateCell(col_position, row_position);

        INPanel paneltoadd = _getPanelFromPosition(col_position, row_position);
        paneltoadd.AddComponents(component);

    }

    /**
     * Returns null when (col, row) is outside the grid or the cell is not an INPanel. A failed
     * cast is logged, not thrown.
     */
    public INPanel _getPanelFromPosition(int col, int row) {
        INPanel rest = null;

        if (col < this.getComponents().size() && row < this.getComponents().get(col).getComponents().size()) {

            try {
                rest = (INPanel) this.getComponents().get(col).getComponents().get(row);
            } catch (Exception e) {
                Logger.getLogger(INPanel.class.getName()).log(Level.SEVERE, null, e);
            }

        }
        return rest;

    }

}
