/*
 * Looks up a resource id by reflection on packageName.R$type, reading the named static int field.
 * Any failure, from a missing class to a missing field, returns 0.
 */
package dalravex.cards;

/** Finds a resource id by its name in a package's R class (the scanner is built without one of its own). */
public final class ViewUtil {
    private ViewUtil() {
    }

    /** 0 if the package has no such resource. */
    public static int getResourseIdByName(String packageName, String type, String name) {
        try {
            return Class.forName(packageName + ".R$" + type).getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
