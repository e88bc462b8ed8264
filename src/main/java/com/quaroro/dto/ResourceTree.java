/*
 * A resource row that can hold child nodes; children starts as an empty list, never null.
 */
package com.quaroro.dto;

import com.quaroro.pojo.TbResource;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class ResourceTree extends TbResource {
    private List<ResourceTree> children = new ArrayList<>();
}
