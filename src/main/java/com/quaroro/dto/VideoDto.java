/*
 * Save request for a video; adds nothing to FileDto.
 */
package com.quaroro.dto;

public class VideoDto extends FileDto {
}
