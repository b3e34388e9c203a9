/*
 * Plain holder for a message's title, subtitle, body text and version.
 */
package com.altarix.mobile.kdjz.Models.DataStructure;

public class MessageContent {
    public String title;
    public String sub_title;
    public String content;
    public String version;
}
