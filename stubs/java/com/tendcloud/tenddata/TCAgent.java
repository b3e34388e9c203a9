/*
 * Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TCAgent): analytics is a
 * service that is not rebuilt. Nothing is sent.
 */
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    public static void init(Context context) {
    }
}
