/*
 * Turns on Spring MVC, which replaces Spring Boot's MVC auto-configuration, and allows
 * cross-origin calls on every request path.
 */
package com.raldatec.lamisplusbiometric.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.CorsRegistry;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
@EnableWebMvc
public class WebConfiguration implements WebMvcConfigurer {

    @Override
    public void addCorsMappings(CorsRegistry registry) {
        // With no further settings, Spring's CORS defaults apply: any origin, with GET, HEAD and
        // POST.
        registry.addMapping("/**");
    }
}
