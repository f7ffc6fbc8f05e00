package com.draledex.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A row of the "CategoryDTO" table. The title reads "Name && Section": KunKunUtils.getTitleCategory
 * splits it, and a playlist's category holds the whole title.
 */
@DatabaseTable(tableName = "CategoryDTO")
public class CategoryDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public String title;
}
