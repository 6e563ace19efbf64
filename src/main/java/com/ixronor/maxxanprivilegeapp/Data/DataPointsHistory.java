/*
 * Plain holder for one points-history entry, with every value kept as a string.
 */
package com.ixronor.maxxanprivilegeapp.Data;

public class DataPointsHistory {

    public String pointsID;
    public String pointsDate;
    public String pointsOperation;
    public String points;
    public String pointsDescription;
    public String pointsExpDate;
}
