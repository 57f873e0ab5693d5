/*
 * Holds no fields or methods; a new KapCfg carries one as its DUKPT part.
 */
package com.landicorp.pinpad;

public class DukptCfg {
}
