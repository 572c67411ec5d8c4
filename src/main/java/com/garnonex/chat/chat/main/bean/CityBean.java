package com.garnonex.chat.chat.main.bean;

import com.garnonex.chat.chat.picker.wheelview.interfaces.IPickerViewItem;
import java.util.List;

/**
 * A province from assets/province.json with its cities; region is the name the picker shows and
 * code the value sent to the server.
 */
public class CityBean implements IPickerViewItem {

    @Override
    public String getPickerViewText() {
        return region;
    }

    private String code;
    private String region;
    private List<ChildrenBean> children;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenBean> children) {
        this.children = children;
    }

    /**
     * A city of the province.
     */
    public static class ChildrenBean {

        private String code;
        private String region;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

    }
}
