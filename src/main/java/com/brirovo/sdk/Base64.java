/*
 * Converts between raw bytes and text made of 6-bit symbols. encode packs each 3 input bytes into
 * 4 symbols looked up in MAP and pads a short last group with '='. decode trims trailing
 * whitespace and '=' padding, maps each symbol back to 6 bits, and regroups every 4 symbols into 3
 * bytes. The two methods share only the symbol order, which decode restates as byte ranges instead
 * of reading MAP, and neither keeps any state.
 */
package com.brirovo.sdk;

import java.io.UnsupportedEncodingException;

public final class Base64 {

    /**
     * Private constructor: the class holds only static helpers and is never instantiated.
     */
    private Base64() {
    }

    /**
     * Maps a 6-bit value (0 to 63) to an output byte; encode indexes it only with values masked or
     * shifted into that range, and the byte ranges in decode must follow the same order.
     */
    private static final byte[] MAP = {65, 66, 67, 68, 69,
            70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82,
            83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101,
            102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113,
            114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49,
            50, 51, 52, 53, 54, 55, 56, 57, 43, 47};


    public static byte[] decode(byte[] data) {
        // An empty array yields an empty result, because maxLen is 0.
        return decode(data, data.length);
    }

    public static byte[] decode(byte[] data, int len) {
        // Upper bound on the output size, taken before trailing padding is trimmed: 8 input bytes
        // leave room for 6. Inputs shorter than 4 bytes give 0 and return an empty array.
        int maxLen = len / 4 * 3;
        if (maxLen == 0) {
            return new byte[0];
        } else {
            byte[] buffer = new byte[maxLen];

            //跳过末尾的空白字符和'='，并统计'='的个数
            byte last = data[len - 1];
            int padding = 0;
            // Trimming works from the end only; a 61 byte earlier in the data reaches the final
            // else branch of the symbol mapping and makes the method return null.
            while (last == 10 || last == 13 || last == 32  || last == 9 || last == 61) {
                --len;
                if(last == 61)
                {
                    ++padding;
                }
                last = data[len - 1];
            }

            int outPos = 0;
            int bits = 0;
            int count = 0;

            for(int pos = 0; pos < len; ++pos) {
                byte ch = data[pos];
                // Whitespace bytes inside the data are skipped without advancing count, so breaks
                // between symbols do not shift the 4-symbol grouping.
                if(ch != 10 && ch != 13 && ch != 32 && ch != 9) {
                    int value = ch;
                    // Each range maps onto consecutive 6-bit values: 65 to 90 become 0 to 25, 97
                    // to 122 become 26 to 51 (97 - 71 = 26), 48 to 57 become 52 to 61 (48 + 4 =
                    // 52), and 43 and 47 give 62 and 63.
                    if(ch >= 65 && ch <= 90) {
                        value = ch + -65;
                    } else if(ch >= 97 && ch <= 122) {
                        value = ch + -71;
                    } else if(ch >= 48 && ch <= 57) {
                        value = ch + 4;
                    } else if(ch == 43) {
                        value = 62;
                    } else {
                        if(ch != 47) {
                            // Any other byte makes the input undecodable, and the caller gets null
                            // rather than an exception.
                            return null;
                        }

                        value = 63;
                    }

                    // bits grows by 6 per symbol and older bits shift out of the int, but only its
                    // low 24 bits, the last 4 symbols, are read below.
                    bits = bits << 6 | (byte)value;
                    // After every fourth symbol (count 3, 7, 11 ...) the 24 accumulated bits are
                    // split into 3 bytes, high byte first.
                    if(count % 4 == 3) {
                        buffer[outPos++] = (byte)(bits >> 16);
                        buffer[outPos++] = (byte)(bits >> 8);
                        buffer[outPos++] = (byte)bits;
                    }

                    ++count;
                }
            }

            // A padded final group never reaches count % 4 == 3. One '=' leaves 3 symbols (18
            // bits); shifting by 6 fills 24 bits and two bytes come out. Two '=' leave 2 symbols
            // (12 bits); shifting by 12 aligns them and one byte comes out.
            if(padding > 0) {
                bits <<= 6 * padding;
                buffer[outPos++] = (byte)(bits >> 16);
                if(padding == 1) {
                    buffer[outPos++] = (byte)(bits >> 8);
                }
            }

            // Copies into an exact-size array, since buffer was sized before padding and
            // whitespace were taken off.
            byte[] result = new byte[outPos];
            System.arraycopy(buffer, 0, result, 0, outPos);

            return result;
        }
    }
    public static String encode(byte[] binaryData)
    {
        int lengthDataBytes = binaryData.length;
        // Covers the padded output: 5 input bytes give (5 + 2) * 4 / 3 = 9, enough for the 8
        // symbols written; an empty array gives size 2 and an empty string.
        int charsPerSegment = (lengthDataBytes + 2) * 4 / 3;
        byte[] encodedData = new byte[charsPerSegment];
        byte[] binaryDataCleaned = binaryData;

        int segmentsCount = binaryDataCleaned.length / 3;
        int bytesProcessed = 0;
        int j = 0;
        while(j < 3 * segmentsCount){
            // For each full 3-byte group the symbols are: the top 6 bits of the first byte, its
            // low 2 bits joined with the top 4 of the second, the second's low 4 with the top 2 of
            // the third, and the third's low 6. Masking with 255 stops negative bytes from
            // sign-extending.
            encodedData[bytesProcessed++] = MAP[(binaryDataCleaned[j] & 255) >> 2];
            encodedData[bytesProcessed++] = MAP[(binaryDataCleaned[j] & 3) << 4 | (binaryDataCleaned[j + 1] & 255) >> 4];
            encodedData[bytesProcessed++] = MAP[(binaryDataCleaned[j + 1] & 15) << 2 | (binaryDataCleaned[j + 2] & 255) >> 6];
            encodedData[bytesProcessed++] = MAP[binaryDataCleaned[j + 2] & 63];
            j+=3;
        }

        // j is where the 1 or 2 leftover bytes start; for 5 bytes it is 3, leaving 2 bytes that
        // take case 2.
        j = binaryDataCleaned.length - binaryDataCleaned.length % 3;
        switch (binaryDataCleaned.length % 3) {
            default:
                break;
            // One leftover byte gives 2 symbols plus two '=' so the length stays a multiple of 4;
            // the shift leaves the missing low bits as zeros.
            case 1:
                encodedData[bytesProcessed++] = MAP[(binaryDataCleaned[j] & 255) >> 2];
                encodedData[bytesProcessed++] = MAP[(binaryDataCleaned[j] & 3) << 4];
                encodedData[bytesProcessed++] = '=';
                encodedData[bytesProcessed++] = '=';
                break;
            case 2:
                encodedData[bytesProcessed++] = MAP[(binaryDataCleaned[j] & 255) >> 2];
                encodedData[bytesProcessed++] = MAP[(binaryDataCleaned[j] & 3) << 4 | (binaryDataCleaned[j + 1] & 255) >> 4];
                encodedData[bytesProcessed++] = MAP[(binaryDataCleaned[j + 1] & 15) << 2];
                encodedData[bytesProcessed++] = '=';
                break;
        }
        try {
            // Every Java platform must support US-ASCII, so the catch is not expected to run.
            return new String(encodedData, 0, bytesProcessed, "US-ASCII");
        }catch (UnsupportedEncodingException e){
            throw new AssertionError(e);
        }
    }
}
