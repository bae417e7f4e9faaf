/*
 * Shape of a permission in answers, given singly through generate or as a page through
 * generatePageResult.
 */
package store.shenglong.admin.vo;

import com.alibaba.fastjson.JSONObject;

import org.springframework.data.domain.Page;

import lombok.Getter;
import lombok.Setter;
import store.shenglong.admin.entity.Permission;
import store.shenglong.common.util.ResultUtil;

@Getter
@Setter
public class PermissionVO
{
    private Long id;
    private String permission;
    private String path;
    private String controller;

    public static PermissionVO generate(Permission permission)
    {
        PermissionVO vo = new PermissionVO();
        vo.setId(permission.getId());
        vo.setPermission(permission.getPermission());
        vo.setPath(permission.getPath());
        vo.setController(permission.getController());
        return vo;
    }

    /**
     * page.map converts each row but keeps the number, size and totals, so ResultUtil's JSON holds
     * VOs with the original paging.
     */
    public static JSONObject generatePageResult(Page<Permission> page)
    {
        return ResultUtil.buildCommonResult(page.map(PermissionVO::generate));
    }
}
