package com.jaldevex.cloud.utils.log;

/**
 * Callback that receives a level code and a message for display.
 */
interface LogListener {
    /**
     * Append some logs to the TextView
     *
     * @param logLevel The level of the message
     * @param logs The String message to display on the TextView
     */
    void append(int logLevel,String logs);

}
