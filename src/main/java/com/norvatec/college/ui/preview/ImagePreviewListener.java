/*
 * Callback a preview page invokes when its image is tapped.
 */
package com.norvatec.college.ui.preview;

/**
 * 图片预览
 */
interface ImagePreviewListener {
  void onClick();
}
