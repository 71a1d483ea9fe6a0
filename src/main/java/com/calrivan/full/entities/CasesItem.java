/*
 * Holds one case entry read from JSON by Gson, with the annotated fields taking snake_case keys,
 * and builds the same entry from a CasesItemV2 inner item. convert copies cover picture, id and
 * title directly, parses the created text into a formatted date, and never sets desc or webUrl.
 */
package com.calrivan.full.entities;

import app.resources.StringDecoder;

import com.calrivan.full.entities.v2.CasesItemV2;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CasesItem {
    @SerializedName("cover_url")
    private String coverUrl;

    @SerializedName("created_at")
    private String createdAt;

    private String desc;

    private Integer id;

    private String title;

    @SerializedName("web_url")
    private String webUrl;

    public static CasesItem convert(CasesItemV2.CaseItemV2Inner v2) {
        final CasesItem item = new CasesItem();

        item.setCoverUrl(v2.getTitlePic());
        item.setId(v2.getId());
        item.setTitle(v2.getTitle());

        final String created = v2.getCreated();

        if (created != null) {
            try {
                // the created value embeds epoch millis between two markers
                final String millis = created.substring(created.indexOf(StringDecoder.decode( new byte[]{}, new byte[]{})) + 1, created.indexOf(StringDecoder.decode( new byte[]{}, new byte[]{})));
                // SimpleDateFormat formats in the default time zone and locale, so the same millis
                // can print differently on other machines.
                SimpleDateFormat formatter = new SimpleDateFormat(StringDecoder.decode( new byte[]{}, new byte[]{}));
                Date date = new Date(Long.parseLong(millis));

                item.setCreatedAt(formatter.format(date));
            } catch (Exception e) {
                // A null created skips parsing, and any failure here is only logged; either way
                // createdAt stays null and the item is still returned.
                e.printStackTrace();
            }
        }
        return item;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDesc() {
        return desc;
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }


}
