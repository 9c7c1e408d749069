/*
 * Generic envelope whose data field holds the reply's payload, typed by T.
 */
package com.alnoren.core.model;

/** The backend's reply: a code, a message and the data. */
public class BaseModel<T> {
    public int code;
    public String message;
    public T data;
}
