package com.evvelix.dogfacts.application

import java.math.BigInteger
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class Hashing {
    companion object {
        fun md5(s: String): String {
            return try {
                // Create MD5 Hash
                val messageDigest = MessageDigest
                        .getInstance("MD5")
                // Characters outside ASCII each encode to '?', and a surrogate pair to a single '?'.
                messageDigest.update(s.toByteArray(charset("US-ASCII")))
                val messageDigest_ = messageDigest.digest()

                // Create Hex String
                val hexString = BigInteger(1, messageDigest_)
                "%0${messageDigest_.size shl 1}x".format(hexString)

            } catch (e: NoSuchAlgorithmException) {
                ""
            }
        }
    }
}
