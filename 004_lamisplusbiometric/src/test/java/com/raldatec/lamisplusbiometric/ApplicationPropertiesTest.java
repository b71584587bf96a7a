/*
 * Boots the whole application twice from command-line arguments. The first run checks that
 * application settings bind to ApplicationProperties, while library-path, which is not passed,
 * keeps its configured value. The second run checks that an unrecognized key under that prefix
 * aborts startup instead of being ignored.
 */
package com.raldatec.lamisplusbiometric;

import com.raldatec.lamisplusbiometric.config.ApplicationProperties;
import org.junit.jupiter.api.Test;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.properties.bind.UnboundConfigurationPropertiesException;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.NestedExceptionUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ApplicationPropertiesTest {

    /**
     * Each call builds a fresh context from the given arguments, and the caller owns it and must
     * close it.
     */
    private static ConfigurableApplicationContext start(String... args) {
        return new SpringApplicationBuilder(RaldatecBiometricApplication.class).run(args);
    }

    @Test
    void settingsBindAndAnUnknownKeyStopsStartup() {
        // Port 0 lets the embedded server pick a free port, so runs never collide on a fixed one.
        try (ConfigurableApplicationContext context = start("--server.port=0", "--application.server-url=http://localhost:9090")) {
            ApplicationProperties properties = context.getBean(ApplicationProperties.class);
            assertEquals("http://localhost:9090", properties.getServerUrl());
            assertEquals("stubs/native/build", properties.getLibraryPath());
        }
        // This start throws before returning a context, so there is nothing left open to close.
        Exception e = assertThrows(Exception.class, () -> start("--server.port=0", "--application.unknown-key=x"));
        // Spring wraps the binding failure in its startup exception, so the test checks the root
        // cause.
        assertInstanceOf(UnboundConfigurationPropertiesException.class, NestedExceptionUtils.getMostSpecificCause(e));
    }
}
