/*
 * Parses a request of the form command?key=value::key=value:: and checks three things. A key
 * ending in .b64 is Base64-decoded as UTF-8, plain values come back as written, and an absent key
 * gives an empty string rather than null.
 */
package com.calratro.core.httpparameter;

import static org.junit.Assert.assertEquals;

import java.util.Base64;
import org.junit.Test;

public class INHttpRequestParamsTest {

    @Test
    public void readsCommandPlainAndBase64Values() throws Exception {
        String filter = Base64.getEncoder().encodeToString("where a='x'".getBytes("UTF-8"));
        INHttpRequestParams params = new INHttpRequestParams("getrecords?class=A::filter.b64=" + filter + "::page=2::");
        assertEquals("getrecords", params.getCommandName());
        assertEquals("A", params.getNoNullParamValue("class"));
        assertEquals("where a='x'", params.getNoNullParamValue("filter.b64"));
        assertEquals("2", params.getNoNullParamValue("page"));
        assertEquals("", params.getNoNullParamValue("missing"));
    }
}
