/*
 * Null-tolerant checks: isNotEmpty counts whitespace as content, while isNotBlank needs a
 * non-whitespace character.
 */
package store.shenglong.common.util;

public class StringUtil
{
    public static boolean isNotEmpty(String value)
    {
        return value != null && !value.isEmpty();
    }

    public static boolean isNotBlank(String value)
    {
        return value != null && !value.isBlank();
    }
}
