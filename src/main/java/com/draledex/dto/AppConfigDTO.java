package com.draledex.dto;

/**
 * Remote app settings (english_config.txt).
 */
public class AppConfigDTO {
    public boolean isSearchYoutube;
}
