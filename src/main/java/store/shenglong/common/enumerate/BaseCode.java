/*
 * Shared result codes with their messages; ApiResult copies both into each answer and treats only
 * "0" as success.
 */
package store.shenglong.common.enumerate;

public enum BaseCode {
    SUCCESS("0", "操作成功"),
    /**
     * Failure codes are compared as strings, so "0001" and "1" are different codes.
     */
    PARAM_ERROR("0001", "参数错误"),
    TOKEN_INVALID("0002", "登录凭证无效"),
    TOKEN_EXPIRE("0003", "登录已过期，请重新登录"),
    ACCOUNT_LOCKED("0004", "账号已被锁定"),
    PERMISSION_DENIED("0005", "没有操作权限"),
    ASSOCIATED_DATA("0006", "存在关联数据，不可删除");

    private String code;
    private String msg;

    BaseCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
