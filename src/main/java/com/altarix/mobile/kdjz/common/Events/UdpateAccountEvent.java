/*
 * An empty event; its type alone tells receivers to update account data.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class UdpateAccountEvent extends BaseEvent
{
}
