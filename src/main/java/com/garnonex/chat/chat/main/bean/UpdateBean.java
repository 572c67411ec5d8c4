/*
 * Plain value holder with getter and setter pairs and no logic linking the fields. It implements
 * Serializable, and all of its fields are ints or Strings, so they serialize with it. Int fields
 * read 0 when never set. Getters differ in null handling: some map null to an empty string and
 * others return null as is, so callers must check which kind they use.
 */
package com.garnonex.chat.chat.main.bean;

import java.io.Serializable;

public class UpdateBean implements Serializable{

    /**
     * Int switches. An unset value reads as 0, which a caller cannot tell apart from an explicit
     * 0.
     */
    private int hasupdate;
    private String apkurl;
    private String informstring;
    private String version;
    private String platform;
    private int showupdate;
    private int needupdate;
    private String updateurl;
    private String updatecontent;
    private String invitestring;
    private int alipayenable;
    private int isshowprivacy;
    /**
     * These isshow* values are strings, unlike the int isshowprivacy, so checks against them must
     * compare strings.
     */
    private String isshowTransfer;
    private String isshowMFTransfer;
    private String isshowMFRP;
    private String isshowHFRP;
    private String isshowFiveUPayRP;
    private String isshowAudio;


    /**
     * Returns an empty string when the field was never set. The getters for isshowMFRP,
     * isshowMFTransfer, isshowTransfer, isshowHFRP, apkurl and informstring do the same.
     */
    public String getIsshowFiveUPayRP() {
        return isshowFiveUPayRP == null ? "" : isshowFiveUPayRP;
    }

    public void setIsshowFiveUPayRP(String isshowFiveUPayRP) {
        this.isshowFiveUPayRP = isshowFiveUPayRP;
    }

    public String getIsshowMFRP() {
        return isshowMFRP == null ? "" : isshowMFRP;
    }

    public void setIsshowMFRP(String isshowMFRP) {
        this.isshowMFRP = isshowMFRP;
    }

    public String getIsshowMFTransfer() {
        return isshowMFTransfer == null ? "" : isshowMFTransfer;
    }

    public void setIsshowMFTransfer(String isshowMFTransfer) {
        this.isshowMFTransfer = isshowMFTransfer;
    }

    public String getIsshowTransfer() {
        return isshowTransfer == null ? "" : isshowTransfer;
    }

    public void setIsshowTransfer(String isshowTransfer) {
        this.isshowTransfer = isshowTransfer;
    }


    public String getIsshowHFRP() {
        return isshowHFRP == null ? "" : isshowHFRP;
    }

    public void setIsshowHFRP(String isshowHFRP) {
        this.isshowHFRP = isshowHFRP;
    }

    public int getHasupdate() {
        return hasupdate;
    }

    public void setHasupdate(int hasupdate) {
        this.hasupdate = hasupdate;
    }

    public String getApkurl() {
        return apkurl == null ? "" : apkurl;
    }

    public void setApkurl(String apkurl) {
        this.apkurl = apkurl;
    }

    public String getInformstring() {
        return informstring == null ? "" : informstring;
    }

    public void setInformstring(String informstring) {
        this.informstring = informstring;
    }

    /**
     * Returns null when unset, as do the getters for platform, updateurl, updatecontent,
     * invitestring and isshowAudio, so check before dereferencing.
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getShowupdate() {
        return showupdate;
    }

    public void setShowupdate(int showupdate) {
        this.showupdate = showupdate;
    }

    public int getNeedupdate() {
        return needupdate;
    }

    public void setNeedupdate(int needupdate) {
        this.needupdate = needupdate;
    }

    public String getUpdateurl() {
        return updateurl;
    }

    public void setUpdateurl(String updateurl) {
        this.updateurl = updateurl;
    }

    public String getUpdatecontent() {
        return updatecontent;
    }

    public void setUpdatecontent(String updatecontent) {
        this.updatecontent = updatecontent;
    }

    public String getInvitestring() {
        return invitestring;
    }

    public void setInvitestring(String invitestring) {
        this.invitestring = invitestring;
    }



    public int getAlipayenable() {
        return alipayenable;
    }

    public void setAlipayenable(int alipayenable) {
        this.alipayenable = alipayenable;
    }


    public int getIsshowprivacy() {
        return isshowprivacy;
    }

    public void setIsshowprivacy(int isshowprivacy) {
        this.isshowprivacy = isshowprivacy;
    }

    /**
     * Unlike the other string isshow* getters, this one does not replace null with an empty
     * string.
     */
    public String getIsshowAudio() {
        return isshowAudio;
    }

    public void setIsshowAudio(String isshowAudio) {
        this.isshowAudio = isshowAudio;
    }
}
