package com.landicorp.pinpad;

/**
 * This class defines the basic information of system keys
 */
public class SysKeyInfo {
    KeyHandle keyHandle;
    byte[] aucCustomerID = new byte[2];
    byte[] aucKeyName = new byte[2];
    int usUpID;
    byte[] aucOptblk = new byte[10];

    /**
     * Creates the key information from the given values.
     */
    public SysKeyInfo(KeyHandle keyHandle, byte[] customerID, byte[] keyName, int upID, byte[] optblk) {
        this.keyHandle = keyHandle;
        aucCustomerID = customerID;
        aucKeyName = keyName;
        usUpID = upID;
        aucOptblk = optblk;
    }
}
