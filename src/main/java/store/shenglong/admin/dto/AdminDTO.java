/*
 * Body and query of the admin handlers: group A needs the id of one admin, and group B needs a
 * username and a password.
 */
package store.shenglong.admin.dto;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import lombok.Getter;
import lombok.Setter;
import store.shenglong.common.dto.PageDTO;
import store.shenglong.common.validate.ValidGroupA;
import store.shenglong.common.validate.ValidGroupB;

@Getter
@Setter
public class AdminDTO extends PageDTO
{
    @NotNull(groups = ValidGroupA.class)
    private Long id;

    @NotNull(groups = ValidGroupB.class)
    @Pattern(regexp = "(?U)\\w{5,20}", message = "请输入5-20位账号", groups = ValidGroupB.class)
    private String username;

    @NotNull(groups = ValidGroupB.class)
    @Pattern(regexp = "(?U)\\w{5,20}", message = "请输入5-20位密码", groups = ValidGroupB.class)
    private String password;

    private String nickname;
    private String avatar;
    private String remark;
    private Long roleId;
}
