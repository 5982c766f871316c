/*
 * A Serializable snapshot of the login session. The constructor copies ViewUtils' static session
 * fields into instance fields, so the object must be built after those fields are set.
 */
package unnamed;

import java.io.Serializable;

/**
 * The login reply kept in private storage for the next start; made from ViewUtils' session fields.
 */
public class SavedLoginInfo implements Serializable {
    /**
     * These two are static, so serialization leaves them out, and constructing any instance
     * overwrites the values shared by all instances.
     */
    public static String msoTelNum, reservationTel;
    public String sessionId, propertyNameZht, propertyNameZhs, propertyNameEn, propertyId;
    public String contactNum, contactName, memberId, propertyAccessOption;
    public int propertyAccessType;

    public SavedLoginInfo() {
        sessionId = ViewUtils.sessionId;
        propertyNameZht = ViewUtils.propertyNameZht;
        propertyNameZhs = ViewUtils.propertyNameZhs;
        propertyNameEn = ViewUtils.propertyNameEn;
        propertyId = ViewUtils.propertyId;
        contactNum = ViewUtils.contactNum;
        contactName = ViewUtils.contactName;
        memberId = ViewUtils.memberId;
        propertyAccessType = ViewUtils.propertyAccessType;
        propertyAccessOption = ViewUtils.propertyAccessOption;
        msoTelNum = ViewUtils.msoTelNum;
        reservationTel = ViewUtils.reservationTel;
    }
}
