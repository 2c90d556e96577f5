/*
 * Defines a throwable that carries an integer code with its message.
 */
package com.jd.dh.common.tools.network

/**
 * Extends Throwable directly, so catching Exception will not catch it.
 */
class ColorEmptyException(val code:Int, message: String):Throwable(message)
