/*
 * Integer ids for each player kernel, matched by PlayerSupportManager as "N#" tokens.
 */
package com.galvivo.player.kernel;

public class PlayKernelCode {

    public static final int TX = 1;
    public static final int Ali = 2;
    public static final int IJK = 3;
    public static final int EXO = 4;
    public static final int SYS = 5;
}
