/*
 * Body and query of the role handlers: group A needs the id, and group B needs a non-blank name
 * and role key.
 */
package store.shenglong.admin.dto;

import java.util.Set;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import store.shenglong.common.dto.PageDTO;
import store.shenglong.common.validate.ValidGroupA;
import store.shenglong.common.validate.ValidGroupB;

@Getter
@Setter
public class RoleDTO extends PageDTO
{
    @NotNull(groups = ValidGroupA.class)
    private Long id;

    @NotBlank(groups = ValidGroupB.class)
    private String name;

    @NotBlank(groups = ValidGroupB.class)
    private String role;

    private String remark;
    /**
     * Ids of the permissions the role should hold; as a Set it drops repeated ids.
     */
    private Set<Long> permissionIds;
}
