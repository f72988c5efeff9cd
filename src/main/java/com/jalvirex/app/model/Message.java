/*
 * Holds one message: the constructor sets each value once, and with no setters the values are only
 * read afterwards.
 */
package com.jalvirex.app.model;

/**
 * One row of WAFMESSAGES, as MessageActivity lists it. STATUS "1" is unread, "2" read.
 */
public class Message {
    private long id;
    private String title;
    private String message;
    private String timestamp;
    /**
     * Kept as text, so a check for unread compares the string "1" and not a number.
     */
    private String status;

    public Message(long id, String title, String message, String timestamp, String status) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.timestamp = timestamp;
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getStatus() {
        return status;
    }
}
