/*
 * Binds settings under the "application" prefix to a server URL and a library path; startup fails
 * on any unknown key there.
 */
package com.raldatec.lamisplusbiometric.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Data
@ConfigurationProperties(prefix = "application", ignoreUnknownFields = false)
@Configuration
public class ApplicationProperties {
    private String serverUrl;
    private String libraryPath;
}
