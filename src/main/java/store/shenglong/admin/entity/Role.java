package store.shenglong.admin.entity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

import lombok.Getter;
import lombok.Setter;
import store.shenglong.common.entity.BaseEntity;

@Getter
@Setter
@Entity
public class Role extends BaseEntity
{
    private String name;
    private String role;
    private String remark;

    /**
     * Owning side of the link that Permission.roles maps; read with the role, as access checks
     * and the role's VO need it.
     */
    @ManyToMany(fetch = FetchType.EAGER)
    @JoinTable(name = "role_permission")
    private Set<Permission> permissions = new HashSet<>();
}
