/*
 * Plain holder for one news post's ID, title, content, timestamp, sender and image URL.
 */
package com.ixronor.maxxanprivilegeapp.Data;

public class DataNewsFeed {
    public String newsID;
    public String newsTitle;
    public String newsContent;
    public String newsCreatedAt;
    public String newsSender;
    public String newsImageURL;
}
