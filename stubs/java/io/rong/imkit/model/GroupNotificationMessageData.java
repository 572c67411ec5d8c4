// Stand-in for RongCloud IM 2.x GroupNotificationMessageData: the parsed data of a group notification.
package io.rong.imkit.model;

import java.util.ArrayList;
import java.util.List;

public class GroupNotificationMessageData {
    private String operatorNickname;
    private String targetGroupName;
    private long timestamp;
    private final List<String> targetUserIds = new ArrayList<>();
    private final List<String> targetUserDisplayNames = new ArrayList<>();
    private String oldCreatorId;
    private String oldCreatorName;
    private String newCreatorId;
    private String newCreatorName;

    public String getOperatorNickname() { return operatorNickname; }
    public void setOperatorNickname(String v) { operatorNickname = v; }
    public String getTargetGroupName() { return targetGroupName; }
    public void setTargetGroupName(String v) { targetGroupName = v; }
    /**
     * Timestamp and the old and new creator fields have setters only in this stub, while the kit's
     * class also has getters for them, so values set here cannot be read back through this class.
     */
    public void setTimestamp(long v) { timestamp = v; }
    public List<String> getTargetUserIds() { return targetUserIds; }
    public List<String> getTargetUserDisplayNames() { return targetUserDisplayNames; }
    public void setOldCreatorId(String v) { oldCreatorId = v; }
    public void setOldCreatorName(String v) { oldCreatorName = v; }
    public void setNewCreatorId(String v) { newCreatorId = v; }
    public void setNewCreatorName(String v) { newCreatorName = v; }
}
