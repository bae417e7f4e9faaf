/*
 * Shape of an admin in answers: generate copies the Admin's plain fields, and the role is a
 * separate RoleVO that a caller sets afterwards.
 */
package store.shenglong.admin.vo;

import lombok.Getter;
import lombok.Setter;
import store.shenglong.admin.entity.Admin;

/**
 * An admin as answered: never the password.
 */
@Getter
@Setter
public class AdminVO
{
    private Long id;
    private String username;
    private String nickname;
    private String avatar;
    private String remark;
    private Long roleId;
    private boolean enabled;
    /**
     * generate leaves this null, so it appears only when a caller fills it in.
     */
    private RoleVO role;

    public static AdminVO generate(Admin admin)
    {
        AdminVO vo = new AdminVO();
        vo.setId(admin.getId());
        vo.setUsername(admin.getUsername());
        vo.setNickname(admin.getNickname());
        vo.setAvatar(admin.getAvatar());
        vo.setRemark(admin.getRemark());
        vo.setRoleId(admin.getRoleId());
        vo.setEnabled(admin.isEnabled());
        return vo;
    }
}
