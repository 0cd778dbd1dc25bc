/*
 * Serializable bean that carries one record for any of several kinds of data: a notification, a
 * member of the user's group, a recharge history entry, an ad task with its impression and click
 * counts, an app to install, and earning figures. Each field is read and written only through its
 * own getter and setter. There are no checks, no derived values and no links between fields. A
 * field that is never set keeps its default: 0 for int and long, false for boolean, and null for
 * String and Double.
 */
package com.luck.spinwin.Model;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances be put in an Intent extra or a Bundle, and every field
 * type here is itself serializable. No serialVersionUID is declared, so the runtime derives one
 * from the shape of the class. Adding, removing or retyping a field changes that value, and copies
 * serialized with the old shape can no longer be read.
 */
public class DataModel implements Serializable
{

    private String NotificationTitle;
    private String NotificationDesc;
    private String NotificationDate;
    private int MyGroupId;
    private String MyGroupUserName;
    /**
     * This is a long, so a leading zero or a leading plus sign cannot be kept, unlike
     * RechargeNumber, which is a String. A number longer than 19 digits does not fit.
     */
    private long MyGroupMobileNumber;
    private String RechargeNumber;
    /**
     * A whole number with no fractional part, unlike the Double earning fields below.
     */
    private int RechargeAmount;
    private String RechargeStatus;
    private String RechargeID;
    /**
     * This date and NotificationDate are kept as raw strings, and nothing in this class parses,
     * checks or orders them.
     */
    private String RechargeDate;
    private String RechargeTranStatus;
    private String RechargeTranMsg;
    private int MyGroupCount;
    private int TaskId;
    /**
     * TotalImpression and SuccessImpression are independent counters, and nothing here keeps
     * SuccessImpression at or below TotalImpression.
     */
    private int TotalImpression;
    private int SuccessImpression;
    private int ClickOrInstall;
    private int TaskStatus;
    private int TotalSpinValue;
    /**
     * This field, its getter and its setter form a boolean bean property named click. The getter
     * is isClick() and the setter is setClick(), not setIsClick().
     */
    private boolean isClick;
    private String TaskAdsType;
    private String RechargeOption;
    private String AppName;
    private String PkgName;
    /**
     * The three earning fields are boxed Double, so they stay null until they are set. Assigning a
     * getter's result straight to a primitive double before the setter has run throws
     * NullPointerException.
     */
    private Double TodayEarning;
    private Double MinimumEarning;
    private Double YourEarning;
    private boolean AppStatus;

    public String getNotificationTitle() {
        return NotificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        NotificationTitle = notificationTitle;
    }

    public String getNotificationDesc() {
        return NotificationDesc;
    }

    public void setNotificationDesc(String notificationDesc) {
        NotificationDesc = notificationDesc;
    }

    public String getNotificationDate() {
        return NotificationDate;
    }

    public void setNotificationDate(String notificationDate) {
        NotificationDate = notificationDate;
    }

    public int getMyGroupId() {
        return MyGroupId;
    }

    public void setMyGroupId(int myGroupId) {
        MyGroupId = myGroupId;
    }

    public String getMyGroupUserName() {
        return MyGroupUserName;
    }

    public void setMyGroupUserName(String myGroupUserName) {
        MyGroupUserName = myGroupUserName;
    }

    public long getMyGroupMobileNumber() {
        return MyGroupMobileNumber;
    }

    public void setMyGroupMobileNumber(long myGroupMobileNumber) {
        MyGroupMobileNumber = myGroupMobileNumber;
    }

    public int getMyGroupCount() {
        return MyGroupCount;
    }

    public void setMyGroupCount(int myGroupCount) {
        MyGroupCount = myGroupCount;
    }

    public String getRechargeNumber() {
        return RechargeNumber;
    }

    public void setRechargeNumber(String rechargeNumber) {
        RechargeNumber = rechargeNumber;
    }

    public int getRechargeAmount() {
        return RechargeAmount;
    }

    public void setRechargeAmount(int rechargeAmount) {
        RechargeAmount = rechargeAmount;
    }

    public String getRechargeStatus() {
        return RechargeStatus;
    }

    public void setRechargeStatus(String rechargeStatus) {
        RechargeStatus = rechargeStatus;
    }

    public String getRechargeID() {
        return RechargeID;
    }

    public void setRechargeID(String rechargeID) {
        RechargeID = rechargeID;
    }

    public String getRechargeDate() {
        return RechargeDate;
    }

    public void setRechargeDate(String rechargeDate) {
        RechargeDate = rechargeDate;
    }

    public String getRechargeTranStatus() {
        return RechargeTranStatus;
    }

    public void setRechargeTranStatus(String rechargeTranStatus) {
        RechargeTranStatus = rechargeTranStatus;
    }

    public String getRechargeTranMsg() {
        return RechargeTranMsg;
    }

    public void setRechargeTranMsg(String rechargeTranMsg) {
        RechargeTranMsg = rechargeTranMsg;
    }

    public int getTaskStatus() {
        return TaskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        TaskStatus = taskStatus;
    }

    public int getTaskId() {
        return TaskId;
    }

    public void setTaskId(int taskId) {
        TaskId = taskId;
    }

    public int getTotalImpression() {
        return TotalImpression;
    }

    public void setTotalImpression(int totalImpression) {
        TotalImpression = totalImpression;
    }

    public int getSuccessImpression() {
        return SuccessImpression;
    }

    public void setSuccessImpression(int successImpression) {
        SuccessImpression = successImpression;
    }

    public int getClickOrInstall() {
        return ClickOrInstall;
    }

    public void setClickOrInstall(int clickOrInstall) {
        ClickOrInstall = clickOrInstall;
    }

    public int getTotalSpinValue() {
        return TotalSpinValue;
    }

    public void setTotalSpinValue(int totalSpinValue) {
        TotalSpinValue = totalSpinValue;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public String getTaskAdsType() {
        return TaskAdsType;
    }

    public void setTaskAdsType(String taskAdsType) {
        TaskAdsType = taskAdsType;
    }

    public String getRechargeOption() {
        return RechargeOption;
    }

    public void setRechargeOption(String rechargeOption) {
        RechargeOption = rechargeOption;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public Double getTodayEarning() {
        return TodayEarning;
    }

    public void setTodayEarning(Double todayEarning) {
        TodayEarning = todayEarning;
    }

    public Double getMinimumEarning() {
        return MinimumEarning;
    }

    public void setMinimumEarning(Double minimumEarning) {
        MinimumEarning = minimumEarning;
    }

    public Double getYourEarning() {
        return YourEarning;
    }

    public void setYourEarning(Double yourEarning) {
        YourEarning = yourEarning;
    }

    public boolean isAppStatus() {
        return AppStatus;
    }

    public void setAppStatus(boolean appStatus) {
        AppStatus = appStatus;
    }

    public String getPkgName() {
        return PkgName;
    }

    public void setPkgName(String pkgName) {
        PkgName = pkgName;
    }
}
