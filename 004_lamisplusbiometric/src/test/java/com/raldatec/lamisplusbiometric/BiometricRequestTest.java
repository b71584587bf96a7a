/*
 * Checks that BiometricRequest equality and hashing compare template bytes, not array identity.
 * Two requests built separately from the same text are equal with equal hashes, and a
 * one-character change breaks equality.
 */
package com.raldatec.lamisplusbiometric;

import com.raldatec.lamisplusbiometric.model.BiometricRequest;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

class BiometricRequestTest {

    private static BiometricRequest request(String template) {
        BiometricRequest request = new BiometricRequest();
        request.setPatientId(7L);
        request.setTemplate(template.getBytes());
        return request;
    }

    @Test
    void equalityComparesTemplateByContent() {
        assertEquals(request("abc"), request("abc"));
        assertEquals(request("abc").hashCode(), request("abc").hashCode());
        assertNotEquals(request("abc"), request("abd"));
    }
}
