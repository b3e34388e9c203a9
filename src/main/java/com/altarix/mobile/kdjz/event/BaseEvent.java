package com.altarix.mobile.kdjz.event;

/**
 * Base of every event posted through EventCenter. A handler whose parameter is BaseEvent gets
 * every event.
 */
public class BaseEvent {
}
