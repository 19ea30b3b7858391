/*
 * Checks that a RequestBuilder message survives build and parse with its function code, header
 * fields and numbered rows intact. It also checks that isSuccess follows the "21008" field and
 * that parse returns null for an empty byte array.
 */
package com.android.dazhihui.ui.delegate.model;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RequestBuilderTest {

    @Test
    public void aMessageSurvivesBuildAndParseWithRowsAndHeaderFields() {
        // The text value holds a newline, an equals sign and a backslash, so the round trip shows
        // these characters survive serialization. The int 7 is read back as the string "7".
        RequestBuilder message = new RequestBuilder("12000").put("21009", "第一行\n第二行=a\\b").put("1208", 7);
        message.beginRow(0).putRow("1021", "1").putRow("1019", "A1").endRow(0);
        message.beginRow(1).putRow("1021", "2").endRow(1);

        RequestBuilder parsed = RequestBuilder.parse(message.build());

        assertEquals("12000", parsed.getFunctionCode());
        assertEquals("第一行\n第二行=a\\b", parsed.getField("21009"));
        assertEquals("7", parsed.getField("1208"));
        assertEquals(2, parsed.getRowCount());
        assertEquals("A1", parsed.getValue(0, "1019"));
        assertEquals("2", parsed.rows[1].get("1021"));
        // Row 1 never had "1019" and there is no row 2, and both read back as null rather than
        // throwing.
        assertNull(parsed.getValue(1, "1019"));
        assertNull(parsed.getValue(2, "1021"));
    }

    @Test
    public void successFollowsTheErrorNumber() {
        assertTrue(RequestBuilder.parse(new RequestBuilder("1").build()).isSuccess());
        // An absent "21008" and "0" both count as success, while "-1" does not.
        assertTrue(RequestBuilder.parse(new RequestBuilder("1").put("21008", "0").build()).isSuccess());
        assertFalse(RequestBuilder.parse(new RequestBuilder("1").put("21008", "-1").build()).isSuccess());
        assertNull(RequestBuilder.parse(new byte[0]));
    }
}
