/*
 * Receives the video with its chosen category and level; returning true lets the dialog close.
 */
package com.lorrezo.utils.dialog;

import com.lorrezo.dto.BeeVideoDTO;

public interface DialogImportVideo$OnclickActionPositive {
	boolean importVideo(BeeVideoDTO beeVideoDTO);
}
