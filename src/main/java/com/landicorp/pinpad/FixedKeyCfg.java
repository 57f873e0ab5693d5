/*
 * Holds no fields or methods; a new KapCfg carries one as its fixed-key part.
 */
package com.landicorp.pinpad;

public class FixedKeyCfg {
}
