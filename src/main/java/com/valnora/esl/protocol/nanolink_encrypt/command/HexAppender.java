/*
 * Converts the bytes to hex with CryptoHelper, appends it to the caller's builder and returns the
 * builder's whole content.
 */
package com.valnora.esl.protocol.nanolink_encrypt.command;

import com.valnora.esl.protocol.nanolink_encrypt.security.CryptoHelper;

public final class HexAppender {
    public static String appendHex(byte[] bytes, StringBuilder out) {
        String hex = CryptoHelper.bytesToHex(bytes);
        out.append(hex);
        return out.toString();
    }
}
