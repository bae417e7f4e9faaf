/*
 * Shared admin settings: the protected account name and the salt used for password checks and
 * token signing.
 */
package store.shenglong.admin.constant;

public class AdminConstant {

    public static String ADMIN_SUPER_MAN = "superman";

    public static String ADMIN_PASSWORD = "<ADMIN_PASSWORD>";

    public static String MD5_SALT;
}
