/*
 * Carries one finger's raw template together with its facility and patient ids.
 */
package com.raldatec.lamisplusbiometric.model;

import lombok.Data;

@Data
public class BiometricRequest {
    private Long facilityId;
    private Long patientId;
    private String finger;
    private byte[] template;
}
