/*
 * Plain holder for one tenant row that TenantAdapter binds, and its prop_id feeds the delete call.
 */
package com.ixronor.maxxanprivilegeapp.Data;

public class DataTenant {
    public String tenant_name;
    public String tenant_contact;
    public String tenant_id;
    public String rent_per_month;
    public String contract_expiry;
    public String prop_id;
}
