/*
 * Tells system-fired issue changes apart from user-fired ones. The single shared SystemFiredEvent
 * carries no user or date. Each getUserFiredEvent call creates a new instance that records the
 * user info provider and its creation time.
 */
package com.renriza.ui.model.contentProvider.listeners;

import com.renriza.ui.model.contentProvider.UserInfoProvider;

import java.util.Date;

/**
 * Category of Issue change. Indicates whether the user fired the change or
 * system.
 * 
 * 
 */
public class IssueChangeType
{

    public final static IssueChangeType SystemFiredEvent = new IssueChangeType("SystemFiredEvent");
    private final String myName;
    private UserInfoProvider userInfoProvider;
    private Date date;

    private IssueChangeType(String name)
    {
        myName = name;
    }


    private IssueChangeType(UserInfoProvider userInfoProvider)
    {
        myName = "UserFiredEvent";
        this.userInfoProvider=userInfoProvider;
        this.date=new Date();
    }

    @Override
    public String toString()
    {
        return myName;
    }

    public boolean isUserFired()
    {
        // Uses an identity test, so every instance made by getUserFiredEvent counts as user-fired.
        return this!= SystemFiredEvent;
    }

    public static IssueChangeType getUserFiredEvent(UserInfoProvider userInfoProvider)
    {
        return new IssueChangeType(userInfoProvider);
    }


    public UserInfoProvider getUserInfoProvider()
    {
        return userInfoProvider;
    }


    public Date getDate()
    {
        return date;
    }

}
