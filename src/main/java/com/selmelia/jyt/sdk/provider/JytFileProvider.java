/*
 * Subclasses the AndroidX FileProvider unchanged and inherits all of its content-sharing behavior.
 */
package com.selmelia.jyt.sdk.provider;

import androidx.core.content.FileProvider;

public class JytFileProvider extends FileProvider {

}
