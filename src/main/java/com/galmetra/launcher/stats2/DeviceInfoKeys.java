/*
 * Holds the JSON field names shared by registerDevice, which writes every key except idKey into
 * the request, and DeviceRegisterCallback, which reads idKey from the response.
 */
package com.galmetra.launcher.stats2;

/**
 * @description: JSON keys of the device registration request and response.
 */

public final class DeviceInfoKeys {
    public static String androidIdKey = "android_id";
    public static String macAddrKey = "mac_addr";
    public static String imeiKey = "imei";
    public static String imsiKey = "imsi";
    public static String osVersionKey = "os_version";
    public static String modelKey = "model";
    public static String brandKey = "brand";
    public static String manufacturerKey = "manufacturer";
    public static String phoneNumberKey = "phone_number";
    public static String screenWidthKey = "screen_width";
    public static String screenHeightKey = "screen_height";
    public static String screenDensityKey = "screen_density";
    public static String ramSizeKey = "ram_size";
    public static String romSizeKey = "rom_size";
    public static String channelKey = "channel";
    /**
     * The only key read from the reply. Its value must parse as an int, or the callback stores
     * nothing.
     */
    public static String idKey = "id";
}
