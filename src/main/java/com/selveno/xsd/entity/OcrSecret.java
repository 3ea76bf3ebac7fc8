/*
 * Two public string fields, secretId and secretKey, with no behaviour of their own.
 */
package com.selveno.xsd.entity;

public class OcrSecret {
    public String secretId;
    public String secretKey;
}
