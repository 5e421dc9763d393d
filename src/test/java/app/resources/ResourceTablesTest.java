/*
 * Checks that the resource ID tables give their fields IDs that rise by one in declaration order,
 * except where a listed field jumps further.
 */
package app.resources;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;

public class ResourceTablesTest {

    /** Each ID is one above the one declared before it, but for the jumps that the comments name. */
    private static void assertRisingByOne(Class<?> table, int first, Map<String, Integer> jumps)
            throws IllegalAccessException {
        int expected = first;
        Field[] fields = table.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            // A field named in jumps must sit that many above its predecessor instead of one; in
            // DrawableResources, notification_action_background is expected at the previous ID
            // plus 3.
            if (i > 0) expected += jumps.getOrDefault(fields[i].getName(), 1);
            // getInt(null) reads the static value, and the field name labels any failure.
            assertEquals(fields[i].getName(), expected, fields[i].getInt(null));
        }
    }

    @Test
    public void idsAreDistinctAndRiseByOneInDeclarationOrder() throws IllegalAccessException {
        assertRisingByOne(DrawableResources.class, 2131099649, Map.of("notification_action_background", 3));
        assertRisingByOne(LayoutResources.class, 2131361792, Map.of("custom_dialog", 4, "notification_action", 3));
    }
}
