/*
 * Holds a list of case entries, each with a creation time as text, an id, a title and a title
 * picture reference.
 */
package com.calrivan.full.entities.v2;

import java.util.List;

public class CasesItemV2 {

    /**
     * Null until something fills it; no accessor wraps it.
     */
    public List<CaseItemV2Inner> Source;

    public static class CaseItemV2Inner {
        private String created;
        private Integer id;
        private String title;
        private String titlePic;

        public String getCreated() {
            return created;
        }

        public Integer getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTitlePic() {
            return titlePic;
        }
    }
}
