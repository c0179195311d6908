/*
 * Two shared integer codes: RESULT_INFO is 101 and RESULT_ADDRESS is 1.
 */
package com.garbemex.chargingpile.constant;

public class Constant {
    public static final int RESULT_INFO = 101;

    public static final int RESULT_ADDRESS = 1;

}
