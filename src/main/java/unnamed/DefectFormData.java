/*
 * Plain mutable holder for one defect form: identifying codes, dates, a numeric status and id, and
 * contact fields, all public and unchecked.
 */
package unnamed;

public class DefectFormData {
    public String code;
    public String flatCode;
    public String name;
    public String reportDate;
    public int status;
    public String submitDate;
    
    public int id;

    // The contact details that the defect form submits.
    public int title;
    public String surname;
    public String contactNo;
    public int accessMode;
    public String doorPasscode;
    public String companyName;
    public String email;
}
