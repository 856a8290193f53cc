/*
 * Image component that holds an image URL, a field name and an aspect mode, each with an empty or
 * default value until it is set. All three fields carry the INAnnClass marking with json_Include
 * "1". The constructor tags the component type as "INImage".
 */
package com.calratro.gui.desktop.image;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.gui.desktop.base.INComponent;

public class INImage extends INComponent {

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String imageURL = "";

    /**
     * @return the fieldName
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * @param fieldName the fieldName to set
     */
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String fieldName = "";

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private INImageAspectSize aspect = INImageAspectSize.FULL_SIZE;

    public INImage() {

        init();
    }

    private void init() {
        // getSimpleName gives "INImage", which is the type string this component reports.
        this.setComponentType(INImage.class.getSimpleName());

    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    /**
     * @return the aspect
     */

    public INImageAspectSize getAspect() {
        return aspect;
    }

    /**
     * @param aspect the aspect to set
     */
    public void setAspect(INImageAspectSize aspect) {
        this.aspect = aspect;
    }
}
