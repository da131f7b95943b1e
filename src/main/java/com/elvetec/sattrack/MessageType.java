/*
 * Distinct Message.what codes that let background threads tell receiving Handlers which result
 * they carry.
 */
package com.elvetec.sattrack;

public class MessageType {
    public static final int LOCATION_FIX        = 100;
    public static final int SATELLITES_PRESENT  = 99;
    public static final int SATELLITE_LIST_READY= 101;
    public static final int LOCATION_MISSING    = 102;
    public static final int GROUP_MEMBER_DATA_READY = 107;
    public static final int GROUP_DELETED       = 108;
}
