/*
 * Starts the Spring application, either on its own through main or as a WAR in an outside servlet
 * container through configure. It also scans com.quaroro packages for components, com.quaroro.dao
 * for MyBatis mappers, and servlet-annotated classes.
 */
package com.quaroro;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

@SpringBootApplication(scanBasePackages = {"com.quaroro.*"})
@MapperScan(basePackages = {"com.quaroro.dao.*"})
@ServletComponentScan
public class ZhoushanSystemApiApplication extends SpringBootServletInitializer {

    //声明启动类
    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
        // When deployed as a WAR, the container calls this hook, so this class is registered as
        // the configuration source there too.
        return application.sources(ZhoushanSystemApiApplication.class);
    }
    public static void main(String[] args) {
        SpringApplication.run(ZhoushanSystemApiApplication.class, args);
    }

}
