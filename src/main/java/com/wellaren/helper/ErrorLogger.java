package com.wellaren.helper;

/**
 * The error logger under its second name; com.wellaren.core.ErrorLogger does the logging.
 */
public class ErrorLogger extends com.wellaren.core.ErrorLogger {
}
