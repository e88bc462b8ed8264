/*
 * Role save input; as a Set, resources keeps each id once.
 */
package com.quaroro.request;

import java.util.Set;

import lombok.Data;

@Data
public class RequestRole {
    private Long id;
    private String roleName;
    private String roleKey;
    private String description;
    private Integer state;
    /** 资源id集合 */
    private Set<Long> resources;
}
