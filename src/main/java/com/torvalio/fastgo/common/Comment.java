/*
 * Plain holder for a comment's name, message and time, each set through setters; only name and
 * message have getters.
 */
package com.torvalio.fastgo.common;

public class Comment {
    String name;
    String message;
    String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
