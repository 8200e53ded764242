/*
 * Declares an empty abstract class with no fields or methods, so it can only be used as a
 * supertype.
 */
package com.valnora.esl.protocol.rdlcd.base;

public abstract class AbstractTagFrame {
}
