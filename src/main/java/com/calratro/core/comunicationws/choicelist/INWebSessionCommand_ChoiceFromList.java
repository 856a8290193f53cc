/*
 * A command whose kind is always CHOICE_FROM_ITEM_LIST and which carries an ordered list of code
 * and text items; addNewItem appends to the list, and the list goes into the JSON next to the
 * inherited fields.
 */
package com.calratro.core.comunicationws.choicelist;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.comunicationws.INWebSessionAbstractCommand;
import com.calratro.core.comunicationws.INWebSessionCommandType;

import java.util.ArrayList;
import java.util.List;

public class INWebSessionCommand_ChoiceFromList extends INWebSessionAbstractCommand {

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private List<INListChoiceSingleItem> itemList = new ArrayList<>();

    /**
     * Returns the list itself, so changes made by the caller show up in the next toJsonString.
     */
    public List<INListChoiceSingleItem> getItemList() {
        return itemList;
    }

    /**
     * Items are appended in call order; duplicate codes or texts are kept.
     */
    public void addNewItem(String code, String itemText)
    {
        INListChoiceSingleItem item = new INListChoiceSingleItem();
        item.setItemCode(code);
        item.setItemText(itemText);
        itemList.add(item);
    }
    public INWebSessionCommand_ChoiceFromList() {
        init();
    }

    /**
     * Sets the kind in the constructor so no caller has to set it.
     */
    private void init() {
        this.setCommandType(INWebSessionCommandType.CHOICE_FROM_ITEM_LIST);
    }

}
