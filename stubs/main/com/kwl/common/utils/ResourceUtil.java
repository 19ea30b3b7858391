package com.kwl.common.utils;

import android.content.Context;
import android.util.TypedValue;

/** Stand-in for the vendor's com.kwl.common.utils (not to be had): dimension look-ups. */
public final class ResourceUtil {
    private ResourceUtil() {
    }

    public static int getDimenPixelSize(Context context, int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    /** The number a dimension is written with in its XML, without its unit: 18sp gives 18. */
    public static int getXmlDef(Context context, int id) {
        TypedValue value = new TypedValue();
        context.getResources().getValue(id, value, true);
        return (int) TypedValue.complexToFloat(value.data);
    }
}
