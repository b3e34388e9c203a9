/*
 * Stand-in for the SwitchLayout library's animation settings (com.tandong.swichlayout.BaseAnimViewS):
 * the duration the SwitchLayout stand-in gives its animations.
 */
package com.tandong.swichlayout;

public class BaseAnimViewS {

    /** Duration of SwitchLayout's animations, in ms. */
    public static int animDuration = 500;
}
