/*
 * Paged query of the permission list, plus the id that group A handlers require.
 */
package store.shenglong.admin.dto;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import store.shenglong.common.dto.PageDTO;
import store.shenglong.common.validate.ValidGroupA;

@Getter
@Setter
public class PermissionDTO extends PageDTO
{
    @NotNull(groups = ValidGroupA.class)
    private Long id;
}
