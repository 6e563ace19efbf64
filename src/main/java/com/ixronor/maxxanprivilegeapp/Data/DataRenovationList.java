/*
 * Plain holder for one renovation contact's location, company name and phone number.
 */
package com.ixronor.maxxanprivilegeapp.Data;

public class DataRenovationList {
    public String rnv_location;
    public String rnv_companyName;
    public String rnv_phoneNo;
}
