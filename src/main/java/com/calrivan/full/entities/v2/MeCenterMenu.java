/*
 * Describes one menu entry with a name, picture link, display flag, sort key and nested MenusDTO
 * items, held in a mutable bean with plain accessors.
 */
package com.calrivan.full.entities.v2;

import java.util.List;

public class MeCenterMenu {
    private Integer id;
    /**
     * isShow and sort are boxed Integer values that may be null. Nothing here filters or orders
     * entries by them, and unboxing a null throws NullPointerException.
     */
    private Integer isShow;
    private List<MenusDTO> menus;
    private String name;
    private String picUrl;
    private Integer sort;
    private String state;
    private String type;


    public Integer getId() {
        return id;
    }

    public Integer getIsShow() {
        return isShow;
    }

    public List<MenusDTO> getMenus() {
        return menus;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public Integer getSort() {
        return sort;
    }

    public String getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsShow(Integer isShow) {
        this.isShow = isShow;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setMenus(List<MenusDTO> menus) {
        this.menus = menus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setType(String type) {
        this.type = type;
    }
}
