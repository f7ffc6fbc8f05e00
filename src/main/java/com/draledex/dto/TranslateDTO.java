/*
 * Maps a text, its translation and a lang value to an ORMLite table row keyed by id; every field
 * starts as an empty string, so a new row has no null columns.
 */
package com.draledex.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "TranslateDTO")
public class TranslateDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    @DatabaseField(id = true)
    public String id = "";
    @DatabaseField
    public String text = "";
    @DatabaseField
    public String text_trans = "";
    @DatabaseField
    public String lang = "";
}
