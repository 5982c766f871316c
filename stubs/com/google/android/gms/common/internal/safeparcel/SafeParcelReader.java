// Stand-in for Play services' SafeParcelReader: reads fields of an object written as a safe-parcel.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

public class SafeParcelReader {
    /** A field header holds the field id in its low 16 bits and the size in its high 16 bits; 0xffff there means the size follows as an int. */
    private static int readSize(Parcel parcel, int header) {
        int size = header >>> 16;
        return size == 0xffff ? parcel.readInt() : size;
    }

    /** Reads the object header and returns the position where the object ends. */
    public static int validateObjectHeader(Parcel parcel) {
        int header = parcel.readInt();
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        int end = start + size;
        if (end < start || end > parcel.dataSize()) {
            throw new ParseException("Size read is invalid start=" + start + " end=" + end);
        }
        return end;
    }

    public static String createString(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int position = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        String value = parcel.readString();
        parcel.setDataPosition(position + size);
        return value;
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static void ensureAtEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new ParseException("Overread allowed size end=" + end);
        }
    }

    public static class ParseException extends RuntimeException {
        public ParseException(String message) {
            super(message);
        }
    }
}
