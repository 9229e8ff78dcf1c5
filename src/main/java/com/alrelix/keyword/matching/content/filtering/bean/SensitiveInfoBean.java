/*
 * Plain data holder for a list of sensitive-word groups, which a JSON or bean mapper can fill
 * through its getters and setters. Each group carries error and warning text, a type, single
 * words, multi-part word arrays and a disabled flag. Nothing here validates, copies or defaults
 * the values, so readers must handle nulls themselves.
 */
package com.alrelix.keyword.matching.content.filtering.bean;

import java.util.List;

public class SensitiveInfoBean {
    private List<SensitiveWordsInfo> sensitiveWordGroup;

    public List<SensitiveWordsInfo> getSensitiveWordGroup() {
        return sensitiveWordGroup;
    }

    public void setSensitiveWordGroup(List<SensitiveWordsInfo> sensitiveWordGroup) {
        this.sensitiveWordGroup = sensitiveWordGroup;
    }

    /**
     * Until set, the strings and lists are null and disabled is false; getters return the stored
     * lists themselves, so a caller that edits a returned list edits the group.
     */
    public static class SensitiveWordsInfo {
        private String err;
        private String warning;
        private String type;
        /**
         * Each element is a String[] of any length; neither the list nor its arrays are checked
         * for null or emptiness here.
         */
        private List<String[]> multiple;
        private boolean disabled;
        private List<String> single;

        public String getErr() {
            return err;
        }

        public void setErr(String err) {
            this.err = err;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<String> getSingle() {
            return single;
        }

        public void setSingle(List<String> single) {
            this.single = single;
        }

        public List<String[]> getMultiple() {
            return multiple;
        }

        public void setMultiple(List<String[]> multiple) {
            this.multiple = multiple;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        public String getWarning() {
            return warning;
        }

        public void setWarning(String warning) {
            this.warning = warning;
        }
    }
}
