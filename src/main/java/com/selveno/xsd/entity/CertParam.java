/*
 * Two public string fields, name and number, both null until assigned.
 */
package com.selveno.xsd.entity;

public class CertParam {
    public String name;
    public String number;
}
