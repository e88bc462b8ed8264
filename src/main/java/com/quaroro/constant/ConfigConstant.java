/*
 * Reads five upload folders from the upload.* properties and maps each URL prefix to its folder as
 * a static resource location, so a file saved under upload.head is fetched at /head/ followed by
 * its file name. Spring calls addResourceHandlers once at startup, and startup fails if any of the
 * five properties is missing. The getters let other beans read the same folders.
 */
package com.quaroro.constant;

import java.nio.file.Paths;

import lombok.Getter;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 上传目录的配置，并把各目录按上传返回的路径（/head/…、/collection/… 等）对外提供
 */
@Getter
@Configuration
public class ConfigConstant implements WebMvcConfigurer {

    @Value("${upload.head}")
    private String headPath;

    @Value("${upload.collection}")
    private String collectionPath;

    @Value("${upload.exhibition}")
    private String exhibitionPath;

    @Value("${upload.scene}")
    private String scenePath;

    @Value("${upload.video}")
    private String videoPath;

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        serve(registry, "/head/**", headPath);
        serve(registry, "/collection/**", collectionPath);
        serve(registry, "/exhibition/**", exhibitionPath);
        serve(registry, "/scene/**", scenePath);
        serve(registry, "/video/**", videoPath);
    }

    private static void serve(ResourceHandlerRegistry registry, String pattern, String folder) {
        // The folder is made absolute, so a relative value like upload/head resolves against the
        // process working directory, and it is then turned into a file: URI. The appended slash
        // makes Spring treat the location as a directory rather than a single file.
        registry.addResourceHandler(pattern).addResourceLocations(Paths.get(folder).toAbsolutePath().toUri().toString() + "/");
    }
}
