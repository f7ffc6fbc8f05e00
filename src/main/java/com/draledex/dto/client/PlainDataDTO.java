package com.draledex.dto.client;

/**
 * Data of a plain row (menu or spinner): title, note, icon (drawable id, 0 = none) and type
 * (1 = the note is plain/time text).
 */
public class PlainDataDTO {
    public String title;
    public String note;
    public int img;
    public int typeDTO;

    public PlainDataDTO(String title, String note, int typeDTO) {
        this.title = title;
        this.note = note;
        this.typeDTO = typeDTO;
    }
}
