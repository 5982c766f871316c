/*
 * Rebuilds a TwitterAuthCredential from a parcel by reading field headers until the declared end.
 * Field 1 is read as the token, field 2 as the secret, and any other field is skipped. A field
 * absent from the parcel stays null in the credential.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.auth.TwitterAuthCredential;

public final class TwitterAuthCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String token = null;
        String secret = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The field id is the low 16 bits of the header; for example, a header of 0x00080002
            // gives id 2.
            int fieldId = 65535 & header;
            if (fieldId == 1) {
                token = SafeParcelReader.createString(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                secret = SafeParcelReader.createString(parcel, header);
            }
        }
        // Checks that reading stopped exactly at the end position taken from the object header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new TwitterAuthCredential(token, secret);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TwitterAuthCredential[size];
    }
}
