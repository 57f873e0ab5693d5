/*
 * Holds no fields or methods; a new KapCfg carries one as its MK/SK part.
 */
package com.landicorp.pinpad;

public class MkSkCfg {
}
