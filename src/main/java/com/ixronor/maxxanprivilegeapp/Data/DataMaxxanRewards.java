/*
 * Plain holder for one reward item's ID, name, price and images, all strings.
 */
package com.ixronor.maxxanprivilegeapp.Data;

public class DataMaxxanRewards {
    public String itemID;
    public String itemName;
    public String itemPrice;

    public String itemImages;
}
