package com.selmelia.jyt.tool.provider;

import androidx.core.content.FileProvider;

/**
 * 
 * 文件提供类
 *
 */
public class JytFileProvider extends FileProvider {

}
