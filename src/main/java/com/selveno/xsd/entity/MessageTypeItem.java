/*
 * Holds a list of type strings in one public field, null until assigned.
 */
package com.selveno.xsd.entity;

import java.util.List;

public class MessageTypeItem {
    public List<String> types;
}
