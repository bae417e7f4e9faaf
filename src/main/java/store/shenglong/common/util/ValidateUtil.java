package store.shenglong.common.util;

public class ValidateUtil
{
    /**
     * Whether the value is min to max word characters: letters (Chinese too), digits and '_'.
     */
    public static boolean isWords(String value, int min, int max)
    {
        return value != null && value.matches("(?U)\\w{" + min + "," + max + "}");
    }
}
