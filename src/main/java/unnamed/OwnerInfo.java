package unnamed;

/**
 * One HoOwnerInfo row: the contact details an owner last submitted with a defect form.
 */
public class OwnerInfo {
    /**
     * String fields start as empty strings rather than null.
     */
    public String memberId = "";
    public int title;
    public String surname = "";
    public String mobileNum = "";
    public String doorPasscode = "";
    public String companyName = "";
    public String email = "";
}
