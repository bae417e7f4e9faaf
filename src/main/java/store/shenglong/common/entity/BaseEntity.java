/*
 * Columns shared by the entities that extend it: a database-generated id and audit fields.
 */
package store.shenglong.common.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@MappedSuperclass
public class BaseEntity
{
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Set when the object is built and not updatable, so saving a loaded entity keeps the first
     * value.
     */
    @Column(updatable = false)
    private Date createTime = new Date();

    private Date updateTime;

    private Long operatorId;

    private String operator;
}
