/*
 * Contract for a jar's startup class: package prefixes to scan, then init.
 */
package com.calratro.core.app;

public interface INAppInitClass {
    
    public void init();
    public String[]  getPackagePrefixToFindNewClass();
    
}
