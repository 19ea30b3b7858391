/*
 * Carries a trade message both ways. Callers chain put and putRow calls and then call build for
 * the UTF-8 text, while parse turns reply bytes back into an instance whose getters read the
 * header and rows. Header fields keep their put order, but each row is a Hashtable, so row fields
 * come out in that table's own order. Rows are written in the order they were begun. The rows
 * array is filled only by parse, so it stays null on a message that is being built.
 */
package com.android.dazhihui.ui.delegate.model;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds and reads trade messages: a function code, header fields by number and rows of fields.
 * Header 21008 is the error number (0 or absent for success), 21009 the error text and 1208 a
 * prompt. As text, a message is its code on the first line, then "key=value" lines, each row
 * opened by a line "@"; a backslash escapes a newline ("\n") and itself ("\\").
 */
public class RequestBuilder {
    public static final String ERROR_NO = "21008";
    public static final String ERROR_TEXT = "21009";

    private final String functionCode;
    /**
     * A LinkedHashMap, so build writes header lines in the order put was called.
     */
    private final Map<String, String> header = new LinkedHashMap<>();
    private final List<Hashtable<String, String>> rowList = new ArrayList<>();
    /**
     * The row that putRow fills. It is null before the first row and after endRow, setRowCount or
     * endRows.
     */
    private Hashtable<String, String> currentRow;
    /** The rows of a parsed message. */
    public Hashtable<String, String>[] rows;

    public RequestBuilder(String functionCode) {
        this.functionCode = functionCode;
    }

    public String getFunctionCode() {
        return functionCode;
    }

    public RequestBuilder put(String key, String value) {
        // A null value is stored as "", so build never has to escape a null.
        header.put(key, value == null ? "" : value);
        return this;
    }

    public RequestBuilder put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public RequestBuilder putInt(String key, int value) {
        return put(key, value);
    }

    /** Opens a new row; putRow then fills it. */
    public RequestBuilder beginRow(int index) {
        // The row joins the list at once, so it is written even if putRow never fills it; an empty
        // row builds as a lone "@" line.
        currentRow = new Hashtable<>();
        rowList.add(currentRow);
        return this;
    }

    public RequestBuilder putRow(String key, String value) {
        if (currentRow == null) {
            // With no open row, putRow begins one itself, so putRow calls after endRow land in a
            // fresh row.
            beginRow(rowList.size());
        }
        currentRow.put(key, value == null ? "" : value);
        return this;
    }

    public RequestBuilder endRow(int index) {
        currentRow = null;
        return this;
    }

    /** Opens a body of count rows (each begun with beginRow); the text form needs no count. */
    public RequestBuilder setRowCount(int count) {
        currentRow = null;
        return this;
    }

    /** Closes the body of rows opened by setRowCount. */
    public RequestBuilder endRows(int count) {
        currentRow = null;
        return this;
    }

    public byte[] build() {
        // Worked: code "12", header 1750=t and one row a=1 build "12\n1750=t\n@\na=1\n". Every
        // line, the last included, ends in a newline.
        StringBuilder text = new StringBuilder(escape(functionCode)).append('\n');
        appendFields(text, header);
        for (Map<String, String> row : rowList) {
            text.append("@\n");
            appendFields(text, row);
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void appendFields(StringBuilder text, Map<String, String> fields) {
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // Only backslash and newline are escaped, not '=', so a key must not contain '='
            // because parse splits at the first one. A value may contain '='.
            text.append(escape(field.getKey())).append('=').append(escape(field.getValue())).append('\n');
        }
    }

    /** Reads a message; null for bytes that are no message. */
    @SuppressWarnings("unchecked")
    public static RequestBuilder parse(byte[] data) {
        // Only null or empty bytes give null; any other text becomes a message, at the least one
        // holding only a function code.
        if (data == null || data.length == 0) {
            return null;
        }
        String[] lines = new String(data, StandardCharsets.UTF_8).split("\n");
        RequestBuilder message = new RequestBuilder(unescape(lines[0]));
        Map<String, String> target = message.header;
        for (int i = 1; i < lines.length; i++) {
            // Only a whole line "@" opens a row, and every later field goes into that row until
            // the next "@". Field lines always contain '=', so a field line never equals "@".
            if (lines[i].equals("@")) {
                Hashtable<String, String> row = new Hashtable<>();
                message.rowList.add(row);
                target = row;
                continue;
            }
            int split = lines[i].indexOf('=');
            // A line with no '=' or starting with one is skipped.
            if (split > 0) {
                target.put(unescape(lines[i].substring(0, split)), unescape(lines[i].substring(split + 1)));
            }
        }
        message.rows = message.rowList.toArray(new Hashtable[0]);
        return message;
    }

    public boolean isSuccess() {
        String errorNo = header.get(ERROR_NO);
        // For example, "0" or a missing field counts as success, while "-1" counts as failure.
        return errorNo == null || errorNo.isEmpty() || "0".equals(errorNo);
    }

    /** A header field, or null. */
    public String getField(String key) {
        return header.get(key);
    }

    /** A header field as an integer; -1 when it is absent or no number. */
    public int getInt(String key) {
        try {
            // String.valueOf turns a missing field into the text "null", which fails to parse and
            // gives -1, as do " " and "1.5". " 12 " gives 12.
            return Integer.parseInt(String.valueOf(header.get(key)).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public int getRowCount() {
        return rowList.size();
    }

    /** A field of a row, or null when the row or field is absent. */
    public String getValue(int row, String key) {
        if (row < 0 || row >= rowList.size()) {
            return null;
        }
        return rowList.get(row).get(key);
    }

    /** A field of a row, or def when the row or field is absent. */
    public String getValueOrDefault(int row, String key, String def) {
        String value = getValue(row, key);
        return value == null ? def : value;
    }

    /** A field of a row as an integer; -1 when it is absent or no number. */
    public int getInt(int row, String key) {
        try {
            // An absent row or field becomes "", which fails to parse and gives -1.
            return Integer.parseInt(getValueOrDefault(row, key, "").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A field of a header text (as MessageParser.decode gives it), or null. */
    public static String getValue(String header, String key) {
        for (String line : header == null ? new String[0] : header.split("\n")) {
            // Requires "key=" at the start of a line, so key "10" does not match "100=5". The
            // first match wins, and the function code line is searched too. Only the value is
            // unescaped; the key is compared in its escaped form.
            if (line.startsWith(key + "=")) {
                return unescape(line.substring(key.length() + 1));
            }
        }
        return null;
    }

    private static String escape(String value) {
        // Backslashes are doubled before newlines are replaced; in the other order the backslash
        // added for a newline would be doubled too. "a\nb" becomes a, backslash, n, b.
        return value.replace("\\", "\\\\").replace("\n", "\\n");
    }

    private static String unescape(String value) {
        // Text with no backslash is returned as it is, without copying.
        if (value.indexOf('\\') < 0) {
            return value;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // A backslash takes the next char: "n" gives a newline and any other char gives
            // itself, so a doubled backslash gives one backslash. A lone backslash at the end is
            // kept.
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                out.append(next == 'n' ? '\n' : next);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
