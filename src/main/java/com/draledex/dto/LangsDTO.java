package com.draledex.dto;

/**
 * Translation languages: name[i] is shown for code[i].
 */
public class LangsDTO {
    public String[] name;
    public String[] code;
}
