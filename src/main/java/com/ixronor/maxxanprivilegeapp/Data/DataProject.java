/*
 * Plain holder for a project record, and each of its six fields is a public string.
 */
package com.ixronor.maxxanprivilegeapp.Data;

public class DataProject {
    public String projectID;
    public String projectName;
    public String projectAddress;
    public String projectSqft;
    public String projectPrice;
    public String projectImage;
}
