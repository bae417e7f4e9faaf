/*
 * Shape of a role in answers, with its permissions turned into PermissionVOs; generatePageResult
 * wraps a page of roles for the list handlers.
 */
package store.shenglong.admin.vo;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.data.domain.Page;

import lombok.Getter;
import lombok.Setter;
import store.shenglong.admin.entity.Role;
import store.shenglong.common.util.ResultUtil;

@Getter
@Setter
public class RoleVO
{
    private Long id;
    private String name;
    private String role;
    private String remark;
    private List<PermissionVO> permissions;

    public static RoleVO generate(Role role)
    {
        RoleVO vo = new RoleVO();
        vo.setId(role.getId());
        vo.setName(role.getName());
        vo.setRole(role.getRole());
        vo.setRemark(role.getRemark());
        // The permissions are fetched eagerly with the role, so this mapping needs no open
        // session. The list follows the Set's iteration order, which is not fixed.
        vo.setPermissions(role.getPermissions().stream().map(PermissionVO::generate).collect(Collectors.toList()));
        return vo;
    }

    public static JSONObject generatePageResult(Page<Role> page)
    {
        return ResultUtil.buildCommonResult(page.map(RoleVO::generate));
    }
}
