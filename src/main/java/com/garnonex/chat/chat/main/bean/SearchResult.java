/*
 * Holds one search hit, a friend or a group tagged by TYPE, with its face url, user id and name,
 * plus des, role and membercount when built with the seven-argument constructor.
 */
package com.garnonex.chat.chat.main.bean;

public class SearchResult {
    public enum TYPE{
        FRIEND(1), GROUP(2);

        private int typeName;
        TYPE(int typeName){
            this.typeName = typeName;
        }

        /**
         * A lookup by code that ignores the constant it is called on: setType(2) returns GROUP
         * from any TYPE, and a code with no match, such as 3, returns null.
         */
        public TYPE setType(int typeName){
            for(TYPE types : TYPE.values()){
                if(types.getTypeName() == typeName){
                    return types;
                }
            }
            return null;
        }
        public int getTypeName(){
            return typeName;
        }
    }

    private TYPE type;
    private String faceUrl;
    private String userId;
    private String name;
    private String des;
    private String role;
    private int membercount;


    public SearchResult(String faceUrl, String userId, String name, TYPE type) {
        this.faceUrl = faceUrl;
        this.userId = userId;
        this.name = name;
        this.type = type;
    }

    public SearchResult(String faceUrl, String userId, String name, String des, String role, int membercount, TYPE type) {
        this.faceUrl = faceUrl;
        this.userId = userId;
        this.name = name;
        this.des = des;
        this.role = role;
        this.membercount = membercount;
        this.type = type;
    }

    public TYPE getType() {
        return type;
    }

    public void setType(int type) {
        // Calls through the current type, so type must already be non-null, as set by either
        // constructor, or this throws NullPointerException.
        TYPE newType = this.type.setType(type);
        // unknown values keep the current type
        if (newType != null) {
            this.type = newType;
        }
    }

    public String getFaceUrl() {
        return faceUrl==null?"":faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getUserId() {
        return userId==null?"":userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name==null?"":name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Unlike the other String getters, des and role return null when unset, as happens with the
     * four-argument constructor.
     */
    public String getDes() {
        return des;
    }

    public String getRole() {
        return role;
    }

    public int getMembercount() {
        return membercount;
    }
}
