package com.quaroro.shiro;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.Filter;

import org.apache.shiro.mgt.DefaultSessionStorageEvaluator;
import org.apache.shiro.mgt.DefaultSubjectDAO;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ShiroConfig {

    @Bean
    public DefaultWebSecurityManager securityManager(MyRealm myRealm) {
        DefaultWebSecurityManager manager = new DefaultWebSecurityManager(myRealm);
        // 不使用 session，每次请求都凭 token 登录
        DefaultSessionStorageEvaluator evaluator = new DefaultSessionStorageEvaluator();
        // Without session storage the subject is not remembered between requests, so JwtFilter
        // logs in again each time.
        evaluator.setSessionStorageEnabled(false);
        DefaultSubjectDAO subjectDAO = new DefaultSubjectDAO();
        subjectDAO.setSessionStorageEvaluator(evaluator);
        manager.setSubjectDAO(subjectDAO);
        return manager;
    }

    @Bean
    public ShiroFilterFactoryBean shiroFilter(DefaultWebSecurityManager securityManager) {
        ShiroFilterFactoryBean factory = new ShiroFilterFactoryBean();
        factory.setSecurityManager(securityManager);
        Map<String, Filter> filters = new LinkedHashMap<>();
        // Chain entries refer to this filter by the name jwt registered here.
        filters.put("jwt", new JwtFilter());
        factory.setFilters(filters);
        // A LinkedHashMap keeps insertion order, and Shiro applies the first pattern that matches
        // a request.
        Map<String, String> chain = new LinkedHashMap<>();
        for (String path : new String[]{"/login", "/api/**", "/sendMessage", "/send",
                "/head/**", "/collection/**", "/exhibition/**", "/scene/**", "/video/**"}) {
            chain.put(path, "anon");
        }
        // Paths that match none of these patterns get no filter from this chain.
        chain.put("/zhoushan/**", "jwt");
        factory.setFilterChainDefinitionMap(chain);
        return factory;
    }
}
