/*
 * Admin-module error codes, each pairing a string code with a Chinese message that the controllers
 * pass to ApiResult.failure when a request is rejected.
 */
package store.shenglong.admin.code;

public enum RespCode {
    ADMIN_UNABLE_EDIT("1000", "系统管理员不可操作"),
    ADMIN_NOT_EXIST("1001", "管理员不存在"),
    ADMIN_USERNAME_EXIST("1002", "管理员账号已占用"),
    ADMIN_LOGIN_FAIL("1003", "管理账号或密码错误"),
    ROLE_NOT_EXIST("1004", "角色不存在"),
    ROLE_NAME_EXIST("1005", "角色名称已存在"),
    ROLE_ROLE_EXIST("1006", "角色字段已存在"),
    PERMISSION_NOT_EXIST("1007", "权限不存在");

    private String code;
    private String msg;

    RespCode(String code, String msg) {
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
