// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the HTTP error type the API callbacks name.
package com.lidroid.xutils.exception;

/**
 * This stub has only the no-argument constructor, whereas xUtils 2's HttpException also takes a
 * message, a cause and an exception code.
 */
public class HttpException extends Exception {
}
