/*
 * JPA entity for one permission, pairing a permission label with a request path and a controller
 * name; roles reach it through their own permission set.
 */
package store.shenglong.admin.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.ManyToMany;

import lombok.Getter;
import lombok.Setter;
import store.shenglong.common.entity.BaseEntity;

@Getter
@Setter
@Entity
public class Permission extends BaseEntity
{
    private String permission;
    private String path;//URI
    private String controller;

    /**
     * Inverse side of Role.permissions, so links are changed on the role; hidden from both Jackson
     * and fastjson output.
     */
    @JsonIgnore
    @JSONField(serialize = false)
    @ManyToMany(mappedBy = "permissions")
    private Set<Role> roles = new HashSet<>();
}
