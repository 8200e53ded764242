/*
 * Validates user input: passwords by length and character mix, and email addresses, plain
 * alphanumeric text and phone numbers by regular expressions.
 */
package com.melrelix.common.util

object ValidUtil {
    /*
    密码要求:
    同时包含标点符号，字母和数字中的2种及以上，长度6到20位，以下支持的标点格式
    , .; :? ! '"-— () [] {} \ / = + |~ … * % $ & < > # @ _ ^ `
    */
    fun isPasswordValid(password: String): Boolean{
        if (password.length < 6 || password.length > 20){
            return false
        }
        var hasLetter = false
        var hasDigit = false
        var hasSymbol = false

        val validSymbols = setOf(
            ',', '.', ';', ':', '?', '!', '\'', '"',
            '-', '—', '(', ')', '[', ']', '{', '}',
            '\\', '/', '=', '+', '|', '~', '…', '*',
            '%', '$', '&', '<', '>', '#', '@', '_',
            '^', '`'
        )
        // Any character outside digits, letters and validSymbols rejects the whole password at
        // once, for example a space. isLetter and isDigit also accept non-ASCII letters and
        // digits.
        password.forEach {
            when{
                it.isDigit() -> hasDigit = true
                it.isLetter() -> hasLetter = true
                it in validSymbols -> hasSymbol = true
                else -> return false
            }
        }
        // "abc123" sets the letter and digit flags, a count of 2, so it is valid; "abcdef" counts
        // 1, so it is invalid.
        val typeCount = listOf(hasLetter,hasDigit,hasSymbol).count{it}
        return typeCount >= 2
    }

    /**
     * Each domain label must have at least two characters. The domain is one label, an optional
     * second dot label, then an optional dot plus two or more letters, so "x@ab" matches.
     */
    val EMAIL_REGEX = "^[a-zA-Z0-9_+&*-]+(?:\\.[a-zA-Z0-9_+&*-]+)*@[a-zA-Z0-9][a-zA-Z0-9-]*[a-zA-Z0-9](?:\\.[a-zA-Z0-9][a-zA-Z0-9-]*[a-zA-Z0-9])?(?:\\.[a-zA-Z]{2,})?$".toRegex()

    fun isLetterOrDigitOnly(text:String):Boolean{
        return "^[a-zA-Z0-9]+$".toRegex().matches(text)
    }

    fun isMailValid(email: String): Boolean{
       return EMAIL_REGEX.matches(email)
    }

    fun isPhonewordValid(phone: String): Boolean{
        // Matches exactly eleven digits: a 1, then 3 or 5–9, then nine more digits.
        return "^[1](3|[5-9])\\d{9}$".toRegex().matches(phone)
    }
}
