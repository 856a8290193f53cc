/*
 * Holds one option of a choice-from-list request as a text and a code, both starting as empty
 * strings and both marked with json_Include set to "1", like the command fields.
 */
package com.calratro.core.comunicationws.choicelist;

import com.calratro.core.classtodb.INAnnClass;

public class INListChoiceSingleItem {

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String itemText = "";
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String itemCode = "";

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

}
