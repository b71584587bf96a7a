/*
 * Starts the Spring Boot application, which scans this package and its subpackages for
 * configuration and web components.
 */
package com.raldatec.lamisplusbiometric;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class RaldatecBiometricApplication {

    public static void main(String[] args) {
        SpringApplication.run(RaldatecBiometricApplication.class, args);
    }

}
