/*
 * Mutable name and value pair holding one parsed request parameter; INHttpRequestParams creates
 * one per parameter it extracts and finds them by name.
 */
package com.calratro.core.httpparameter;

public class INHttpParam {
    private String httpParamName;
    private String value;

    public INHttpParam() {
    }

    public String getHttpParamName() {
        return httpParamName;
    }

    public void setHttpParamName(String httpParamName) {
        this.httpParamName = httpParamName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
    
}
