package com.melrelix.common.util

/**
 * The NFC Forum URI record's identifier codes (the payload's first byte) and the prefix each
 * stands for.
 */
object UriPrefix {
    @JvmField
    val URI_PREFIX_MAP: Map<Byte, String> = listOf(
        "", "http://www.", "https://www.", "http://", "https://", "tel:", "mailto:",
        "ftp://anonymous:anonymous@", "ftp://ftp.", "ftps://", "sftp://", "smb://", "nfs://",
        "ftp://", "dav://", "news:", "telnet://", "imap:", "rtsp://", "urn:", "pop:", "sip:",
        "sips:", "tftp:", "btspp://", "btl2cap://", "btgoep://", "tcpobex://", "irdaobex://",
        "file://", "urn:epc:id:", "urn:epc:tag:", "urn:epc:pat:", "urn:epc:raw:", "urn:epc:",
        "urn:nfc:"
    ).withIndex().associate { (code, prefix) -> code.toByte() to prefix }
}
