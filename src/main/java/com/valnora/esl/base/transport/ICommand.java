/*
 * Transport command: encode it to bytes, append response fragments until isComplete, then parse
 * the response. On timeout a new default CarouselImageProvider is returned.
 */
package com.valnora.esl.base.transport;

import carousel.CarouselImageProvider;

public interface ICommand {
    byte[] encode() throws Exception;
    boolean isComplete();
    CarouselImageProvider parseResponse();
    String getCommandType();

    void appendFragment(byte[] encodedFragment);
    void reset();
    int getTimeout();
    default CarouselImageProvider onTimeout() {
        return new CarouselImageProvider();
    }
}
