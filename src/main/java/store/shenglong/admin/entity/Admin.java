package store.shenglong.admin.entity;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;
import store.shenglong.admin.constant.AdminConstant;
import store.shenglong.common.entity.BaseEntity;
import store.shenglong.common.util.MD5Util;

@Getter
@Setter
@Entity
public class Admin extends BaseEntity
{
    private String username;

    /**
     * MD5 of the plain password plus AdminConstant.MD5_SALT, the digest that login compares.
     */
    private String password;

    private String nickname;
    private String avatar;
    private String remark;
    private Long roleId;
    private boolean enabled = true;

    /**
     * Takes the plain password and keeps its salted MD5.
     */
    public void setPassword(String password)
    {
        this.password = MD5Util.encode(password + AdminConstant.MD5_SALT);
    }
}
