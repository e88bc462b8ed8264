/*
 * Save request for a scene; adds nothing to FileDto.
 */
package com.quaroro.dto;

public class SceneDto extends FileDto {
}
