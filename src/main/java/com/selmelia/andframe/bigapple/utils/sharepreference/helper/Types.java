package com.selmelia.andframe.bigapple.utils.sharepreference.helper;

/**
 * Value type of a system property in PreferenceModel.
 */
public enum Types {
    STRING, INTEGER, BOOLEAN
}
