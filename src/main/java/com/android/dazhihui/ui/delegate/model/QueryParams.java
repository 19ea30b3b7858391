package com.android.dazhihui.ui.delegate.model;

import java.util.Hashtable;

/** Fields of a list's row action, by key. */
public class QueryParams extends Hashtable<String, String> {
}
