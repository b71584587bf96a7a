/*
 * Holds a list of raw biometric templates as byte arrays.
 */
package com.raldatec.lamisplusbiometric.model;

import lombok.Data;

import java.util.List;

@Data
public class Biometric {
    List<byte[]> templates;
}
