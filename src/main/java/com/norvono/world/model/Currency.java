package com.norvono.world.model;

/**
 * One currency: its code, its name and the drawable of its flag.
 */
public class Currency {

    String code;
    String name;
    int flag;

    public Currency(String code, String name, int flag) {

        this.code = code;
        this.name = name;
        this.flag = flag;
    }

    public String getCode() {

        return code;
    }

    public String getName() {

        return name;
    }

    public int getFlag() {

        return flag;
    }
}
