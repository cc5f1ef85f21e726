package com.torvevia.core;

/**
 * Base of every server reply: resultCode 0 means success, resultMsg says what happened.
 * Subclasses add the reply's other fields.
 */
public class TResult {

    public int resultCode;

    public String resultMsg;
}
