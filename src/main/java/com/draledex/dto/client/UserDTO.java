/*
 * Maps a user to the ORMLite table "UserDTO", one column per annotated public field.
 */
package com.draledex.dto.client;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "UserDTO")
public class UserDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * With id = true, this string is the primary key and is not generated, so it must be set
     * before the row is stored.
     */
    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public String displayName;
    @DatabaseField
    public String firstName;
    @DatabaseField
    public String lastName;
    @DatabaseField
    public String email;
    @DatabaseField
    public String linkAvatar;
    @DatabaseField
    public int point;
}
