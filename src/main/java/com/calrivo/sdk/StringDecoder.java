/*
 * Returns the String produced by one shared StringFogImpl's decrypt, given a data byte array and a
 * key.
 */
package com.calrivo.sdk;

import com.github.megatronking.stringfog.xor.StringFogImpl;

public final class StringDecoder {
    private static final StringFogImpl stringFog = new StringFogImpl();

    public static String decode(byte[] data, byte[] key) {
        return stringFog.decrypt(data, key);
    }
}
