/*
 * Holds the title, message and extras text of one custom push. The values are fixed at
 * construction and only read afterwards.
 */
package com.lv.iotcarrier.jpush;

/**
 * A JPush custom message as it is passed to the page.
 */
public class JPushEntity {
    private String title;
    private String message;
    private String extras;

    public JPushEntity(String title, String message, String extras) {
        this.title = title;
        this.message = message;
        this.extras = extras;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getExtras() {
        return extras;
    }

    /**
     * A null field prints as null inside the quotes.
     */
    @Override
    public String toString() {
        return "JPushEntity{title='" + title + "', message='" + message + "', extras='" + extras + "'}";
    }
}
