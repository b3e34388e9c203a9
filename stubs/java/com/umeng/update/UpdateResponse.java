/*
 * Stand-in for the umeng update SDK's update description (com.umeng.update.UpdateResponse). The
 * stand-in agent never finds an update, so none is ever made.
 */
package com.umeng.update;

public class UpdateResponse {
}
