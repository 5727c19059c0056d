/*
 * Subclasses the support library FileProvider without adding or overriding anything.
 */
package com.talviria.inspirationalwallpapersbackgrounds;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
  // Empty wrapper
}
