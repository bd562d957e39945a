/*
 * A BaseMenuDto entry carrying only a display name, fixed once by the constructor.
 */
package com.selmelia.jalvilio.android.entity;

/**
 * 列表分组标题
 */
public class SplitMenuDto extends BaseMenuDto {

    private String name;

    public SplitMenuDto(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
