/*
 * Escapes XML special characters with Commons Lang and strips any text shaped like an HTML tag.
 */
package com.calratro.util;

import org.apache.commons.lang.StringEscapeUtils;

public class INStringUtility 
{
    public static String escapeXml(String val)
    {
        return StringEscapeUtils.escapeXml(val);
    }
	
    public static String removeHTMLtag(String text)
    {
         text= text.replaceAll("<[^>]*>", "");
         return text;
    }
    
}
