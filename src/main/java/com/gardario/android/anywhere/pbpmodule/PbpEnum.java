/*
 * The two divider layouts, each with a name string and an integer code. Because enum constants are
 * shared, the setters change them for every user.
 */
package com.gardario.android.anywhere.pbpmodule;

public enum PbpEnum {
    PBP_ENUM_16_9("16_9", 0),
    PBP_ENUM_8_9("8_9", 1),
    ;

    private String name;
    private Integer value;

    PbpEnum(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }
}
